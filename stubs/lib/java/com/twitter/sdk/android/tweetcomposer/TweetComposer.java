// Stand-in for Twitter Kit's TweetComposer (library not served by Maven Central): the Builder
// makes a plain ACTION_SEND share intent carrying the text and link, and the image when one is
// given.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {

        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            String body = text == null ? "" : text;
            if (url != null) {
                body = body.isEmpty() ? url.toString() : body + " " + url;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (image != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
