package com.obrimex.jg;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the backend stand-in, fed with an optional seed file, and MainActivity
 * under Robolectric; then the user's steps, with a PNG of the screen after each. Steps:
 * click:ID-or-text, type:ID=text, sms:ID=phone (the SMS code last sent to that phone), allow or deny (the permission dialog), drag:ID=pixels (a finger drags it down), back, wait:seconds, pick:file[,file] (answers the open gallery),
 * camera:file (what the camera sees), tabletqr:deviceId=file (the QR code that tablet shows, as a
 * picture). Not matched by Surefire's includes: Launch.main runs it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun extends AppTest {
    @Test
    public void launch() throws Exception {
        String seed = System.getProperty("launch.seed", "");
        if (!seed.isEmpty()) {
            backend.seed(Paths.get(seed));
        }
        String out = System.getProperty("launch.out", "target/screens");
        Host.start(MainActivity.class);
        System.out.println("screen: " + Host.capture(out + "/00-start.png"));
        int n = 0;
        for (String step : System.getProperty("launch.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            step(step);
            String name = String.format("%s/%02d-%s.png", out, ++n, step.replaceAll("[^\\w.=-]+", "_"));
            System.out.println(step + " -> screen: " + Host.capture(name));
        }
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
            case "camera":
                System.setProperty("camera.frame", arg);
                break;
            case "tabletqr":
                Bitmap qr = CodeUtils.createCode(Host.top(), backend.qrText(Integer.parseInt(arg.substring(0, eq))));
                try (FileOutputStream fos = new FileOutputStream(arg.substring(eq + 1))) {
                    qr.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }
}
