/* Stand-in for an obfuscated image-loading library that no registry serves under this name:
   g_2.b(context).a(resId).a(imageView) puts that drawable resource into the view. */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

public final class g_2 {
    private g_2() {
    }

    public static Requests b(Context context) {
        return new Requests();
    }

    public static final class Requests {
        public Request a(Integer resId) {
            return new Request(resId);
        }
    }

    public static final class Request {
        private final Integer resId;

        Request(Integer resId) {
            this.resId = resId;
        }

        public void a(ImageView target) {
            target.setImageResource(resId);
        }
    }
}
