/*
 * A FileProvider subclass with no members, so all its behaviour comes from androidx FileProvider.
 */
package com.Fenrario.group.DSLRCamera.CAMERA_DSLR_View;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
