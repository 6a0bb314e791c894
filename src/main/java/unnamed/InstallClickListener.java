/*
 * Dialog button listener that, whichever button is pressed, passes the context and file given at
 * construction to MobclickAgent.a.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.mobclick.android.MobclickAgent;

import java.io.File;

public final class InstallClickListener implements DialogInterface.OnClickListener {
   public InstallClickListener(Context context, File file) {
      this.context = context;
      this.file = file;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      MobclickAgent.a(this.context, this.file);
   }

   private final Context context;
   private final File file;
}
