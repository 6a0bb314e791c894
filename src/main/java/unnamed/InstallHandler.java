package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class InstallHandler extends Handler {

        public InstallHandler(com.mobclick.android.a owner) {
                super();
                this.owner = owner;
        }

        @Override
        public final void handleMessage(Message message) {
                // The message's fields are not read; every message triggers the same launch.
                try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("file://" + com.mobclick.android.a.a(this.owner) + "/" + com.mobclick.android.a.b(this.owner));
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        com.mobclick.android.a.c(this.owner).startActivity(intent);
                } catch (Exception e) {
                        Log.e("can not install", e.getMessage());
                        com.mobclick.android.a.a(this.owner, false);
                }

        }

final com.mobclick.android.a owner;
}
