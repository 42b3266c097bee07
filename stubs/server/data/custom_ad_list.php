{
  "MoreApps": [
    {
      "logoUrl": "http://localhost:8765/logo1.png",
      "name": "Sample App One",
      "link": "https://example.com/app1",
      "title": "Try Sample App One",
      "description": "A placeholder app served by the local config stand-in.",
      "bannerUrl": "http://localhost:8765/banner1.png"
    },
    {
      "logoUrl": "http://localhost:8765/logo2.png",
      "name": "Sample App Two",
      "link": "https://example.com/app2",
      "title": "Try Sample App Two",
      "description": "Another placeholder app served by the local config stand-in.",
      "bannerUrl": "http://localhost:8765/banner2.png"
    }
  ]
}
