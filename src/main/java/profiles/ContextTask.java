package profiles;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

// The delayed startup task of ProfileInstallerInitializer: writes the app's profile on a background thread.
public final class ContextTask implements Runnable {
    public final Context context;

    public ContextTask(Context context, int mode) {
        this.context = context;
    }

    @Override
    public void run() {
        new Thread(() -> ProfileInstaller.writeProfile(context)).start();
    }
}
