package com.obrimex.jg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): the backend stand-in, fed with the seed files given, and MainActivity
 * under Robolectric; then the user's steps, with a PNG of the screen after each. Steps:
 * click:ID-or-text, type:ID=text, sms:ID=phone (the SMS code last sent to that phone), allow or deny (the permission dialog), drag:ID=pixels (a finger drags it down), back, wait:seconds, pick:file[,file] (answers the open gallery),
 * camera:file (what the camera sees), tabletqr:deviceId=file (the QR code that tablet shows, as a
 * picture), link:text (a link in a text),
 * wheel:N=value (turns the N-th wheel of the top window, from 0), network:off or on,
 * confirmdel:phone (the tablet confirms the account's cancellation), expire:phone (the account's
 * sessions end), seed:file (a tablet reports that seed file's lines now). Not matched by Surefire's
 * includes: Launch.main runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun extends AppTest {
    @Test
    public void launch() throws Exception {
        for (String seed : System.getProperty("launch.seed", "").split("\n")) {
            if (!seed.isEmpty()) {
                backend.seed(Paths.get(seed));
            }
        }
        String out = System.getProperty("launch.out", "target/screens");
        Host.start(MainActivity.class);
        System.out.println("screen: " + Host.capture(out + "/00-start.png"));
        int n = 0;
        Intent shown = null;
        for (String step : System.getProperty("launch.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            ShadowToast.reset();
            step(step);
            String name = String.format("%s/%02d-%s.png", out, ++n, step.replaceAll("[^\\w.=-]+", "_"));
            System.out.println(step + " -> screen: " + Host.capture(name));
            if (Host.systemIntent != null && Host.systemIntent != shown) {
                shown = Host.systemIntent;
                System.out.println("  the system opens: " + shown);
            }
            if (Host.toast() != null) {
                System.out.println("  toast: " + Host.toast());
            }
        }
    }

    /** A screen showing the QR code of this text in its middle, as a tablet does: a camera aimed at it sees it whole. */
    static Bitmap screen(String text) throws Exception {
        Bitmap code = CodeUtils.createCode(RuntimeEnvironment.getApplication(), text);
        Bitmap screen = Bitmap.createBitmap(code.getWidth() * 2, code.getHeight() * 2, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.WHITE);
        new Canvas(screen).drawBitmap(code, code.getWidth() / 2f, code.getHeight() / 2f, null);
        return screen;
    }

    private static void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        int eq = arg.indexOf('=');
        switch (verb) {
            case "click":
                Host.click(arg);
                break;
            case "type":
                Host.type(arg.substring(0, eq), arg.substring(eq + 1));
                break;
            case "sms":
                Host.type(arg.substring(0, eq), backend.lastCode(arg.substring(eq + 1)));
                break;
            case "allow":
            case "deny":
                Host.permissions(verb.equals("allow"));
                break;
            case "link":
                Host.link(arg);
                break;
            case "network":
                Host.network(arg.equals("on"));
                Host.settle();
                break;
            case "confirmdel":
                backend.requestDeletion(arg);
                break;
            case "expire":
                backend.expireSessions(arg);
                break;
            case "seed":
                backend.seed(Paths.get(arg));
                break;
            case "drag":
                Host.drag(Host.need(arg.substring(0, eq)), Integer.parseInt(arg.substring(eq + 1)));
                break;
            case "back":
                Host.back();
                break;
            case "wait":
                for (long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000); System.currentTimeMillis() < end; ) {
                    Host.settle();
                }
                break;
            case "pick":
                String[] names = arg.split(",");
                File[] files = new File[names.length];
                for (int i = 0; i < names.length; i++) {
                    files[i] = new File(names[i]);
                }
                Host.pick(files);
                break;
            case "wheel":
                Host.wheel(Integer.parseInt(arg.substring(0, eq)), Integer.parseInt(arg.substring(eq + 1)));
                break;
            case "camera":
                System.setProperty("camera.frame", arg);
                break;
            case "tabletqr":
                try (FileOutputStream fos = new FileOutputStream(arg.substring(eq + 1))) {
                    screen(backend.qrText(Integer.parseInt(arg.substring(0, eq)))).compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }
}
