package com.jalvolio.chanamitra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's start, not a test: runs the launcher as on a first start, saves its screen to
 * target/start.png and prints its texts. README: mvn test -Dtest=LauncherHost
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherHost extends AppTest {

    @Test
    public void start() throws Exception {
        ChanaMitraPreferences.setLanguage(app(), "");
        View screen = launch(HomeActivity.class, null).getWindow().getDecorView();
        await(() -> true);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print(screen);
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
