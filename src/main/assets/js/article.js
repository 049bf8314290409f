// Evaluated by ArticleDetailFragment each time the article page has finished loading.
// "Android" is the fragment, added with addJavascriptInterface.

// Set as onclick on gallery images (ArticleContentManager): opens the image gallery. The src is
// the downloaded file by then, whose path the gallery uses to pick its first page.
function onImageClick(image) {
    Android.expandImage(image.src);
}

(function () {
    var images = document.getElementsByTagName('img');
    for (var i = 0; i < images.length; i++) {
        var image = images[i];
        // A tapped image stays on the page: its link (href "#") is not followed.
        if (image.getAttribute('onclick') && image.parentNode) {
            image.parentNode.onclick = function () { return false; };
        }
        // Body images keep their address in their id and show a placeholder until the app has
        // downloaded them; the app then sets their src to the downloaded file.
        if (image.id) {
            Android.applyImage(image.id);
        }
    }
})();
