{
  "dslrcamera_data": {
    "AdmobAppOpen": "ca-app-pub-3940256099942544/3419835294",
    "AdmobInterstitial1": "ca-app-pub-3940256099942544/1033173712",
    "AdmobInterstitial2": "ca-app-pub-3940256099942544/1033173712",
    "AdmobInterstitial3": "ca-app-pub-3940256099942544/1033173712",
    "AdmobNative1": "ca-app-pub-3940256099942544/2247696110",
    "AdmobNative2": "ca-app-pub-3940256099942544/2247696110",
    "AdmobNative3": "ca-app-pub-3940256099942544/2247696110",
    "AdCount": "2",
    "AdCountBack": "3",
    "IsAdOnBack": "1",
    "NativeAdType": "1",
    "NativeAdStyle": "1",
    "AppOpenCount": "1",
    "IsCustomAdShow": "1",
    "IsAdShow": "1",
    "CustomAdCount": "2",
    "NativeButtonColor": "#1e88e5",
    "Publication": "Local Stand-in Publisher",
    "Privacy": "http://localhost:8765/privacy.html",
    "Customlink": "http://localhost:8765/"
  }
}
