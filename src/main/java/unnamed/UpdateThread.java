/*
 * Thread that runs a single check and ends: if a.d(owner) equals d.c, it calls a.b(owner, false)
 * only when a.e(owner) returns true, and otherwise it calls a.b(owner, true).
 */
package unnamed;

public final class UpdateThread extends Thread {

                public UpdateThread(com.mobclick.android.a owner) {
                        super();
                        this.owner = owner;
                }

                @Override
                public final void run() {
                        if(com.mobclick.android.a.d(this.owner) == com.mobclick.android.d.c) {
                                if(com.mobclick.android.a.e(this.owner)) {
                                        com.mobclick.android.a.b(this.owner, false);
                                }
                        } else {
                                com.mobclick.android.a.b(this.owner, true);
                        }

                }

final com.mobclick.android.a owner;
        }
