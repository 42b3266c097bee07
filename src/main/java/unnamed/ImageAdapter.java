/*
 * Adapter that turns a list of file paths into fixed-height, centre-cropped image cells. Cells are
 * recycled: getView reuses the view it is handed and only points the image loader at a new file
 * URI.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Fenrario.group.DSLRCamera.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of saved pictures, each cell loaded through the ImageLoader that My Creation configures.
 * The one-argument form lists Pictures/<app_name> itself, the same listing as My Creation's.
 */
public class ImageAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> paths;

    public ImageAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public ImageAdapter(Context context) {
        this.context = context;
        this.paths = new ArrayList<>();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name));
        // A missing folder leaves the list empty; otherwise every entry, subfolders included, is
        // added in the unspecified order that listFiles returns.
        if (folder.isDirectory()) {
            for (File file : folder.listFiles()) {
                this.paths.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the paths change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // 110 dp in pixels: at density 2.0 that is 220 px, while the width fills the column.
            int size = (int) (110 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.getInstance().displayImage("file://" + paths.get(position), imageView);
        return imageView;
    }
}
