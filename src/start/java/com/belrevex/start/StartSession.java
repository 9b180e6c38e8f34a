package com.belrevex.start;

import com.belrevex.ft.MainActivity;
import com.welbelix.fusionsdk.adapter.utils.SdkConstant;
import com.zaldenia.sdk.common.http.HttpConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Device;
import standin.DeviceActivityManager;
import standin.ServerStandIn;

/** One run of the app for the start: Robolectric's test runner is the way to boot it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class StartSession {

    ServerStandIn server;
    Device device;
    MainActivity main;

    @Test
    public void run() throws Exception {
        // The app is booted before any input is read, so the first typed line meets a running app.
        boot(ServerStandIn.start());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Lines are handled one at a time until input ends; the server stops only then.
        for (String line; (line = in.readLine()) != null; ) line(line);
        server.stop();
    }

    /** Sets the server stand-in up from the -Dserver.* settings, points the SDK at it and launches the app. */
    void boot(ServerStandIn server) {
        this.server = server;
        // The settings come before launch so the app's first requests already meet them.
        server.settings(System.getProperties());
        pointAt(server);
        System.out.println("server stand-in: " + server.url());
        device = new Device(System.out);
        main = device.launch(MainActivity.class);
    }

    /** One line the user typed: a device command, or a Unity call on MainActivity. */
    void line(String line) {
        List<String> words = split(line);
        // Blank lines, or lines with no words, are skipped without an echo.
        if (words.isEmpty()) return;
        System.out.println("> " + line);
        try {
            switch (words.get(0)) {
                case "ui":
                    System.out.print(device.ui());
                    break;
                case "type":
                    // "type" with no text types an empty string; a missing field word ends in the
                    // error line below.
                    System.out.println(device.type(words.get(1), words.size() > 2 ? words.get(2) : "") ? "typed" : "no such field");
                    break;
                case "click":
                    System.out.println(device.click(words.get(1)) ? "clicked" : "no such view");
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    device.idle(Long.parseLong(words.get(1)));
                    break;
                case "leave":
                    device.leaveAndReturn();
                    break;
                case "picture":
                    System.out.println("in the gallery: " + device.addPicture(new java.io.File(words.get(1))));
                    break;
                case "restart":
                    // restart gives a new MainActivity; later Unity calls go to it.
                    main = device.restart(main);
                    break;
                case "turn":
                    // Any word other than "landscape" gives turn(false).
                    device.turn("landscape".equals(words.get(1)));
                    break;
                case "tap":
                    System.out.println(device.tapLink(words.get(1)) ? "tapped" : "no such link");
                    break;
                default:
                    call(main, words);
                    // Pumped after each call so work the call posted runs before the next line is
                    // read.
                    device.pump();
            }
        } catch (Exception e) {
            // A bad number, a missing word or a failure inside the invoked method is printed here
            // and the session goes on.
            System.out.println("error: " + e);
        }
    }

    /** Points the SDK's server settings at the stand-in (the code's own hosts stay the defaults). */
    public static void pointAt(ServerStandIn server) {
        SdkConstant.SDK_FS_URL = server.url();
        // Given a trailing "/" because Retrofit base URLs must end with one.
        HttpConfig.HttpConfig.setApiServerUrl(server.url() + "/");
        HttpConfig.HttpConfig.setUploadFileUrl(server.url() + "/log/up");
    }

    /** Invokes the public MainActivity method of that name and arity, as Unity does, and prints its return value. */
    static void call(MainActivity main, List<String> words) throws Exception {
        for (Method m : MainActivity.class.getMethods()) {
            // Overloads are told apart only by argument count; getMethods has no fixed order, so
            // with two matches either may be taken.
            if (!m.getName().equals(words.get(0)) || m.getParameterCount() != words.size() - 1) continue;
            Object[] args = new Object[m.getParameterCount()];
            for (int i = 0; i < args.length; i++) args[i] = convert(m.getParameterTypes()[i], words.get(i + 1), main);
            // Static methods are invoked without the activity.
            Object ret = m.invoke(Modifier.isStatic(m.getModifiers()) ? null : main, args);
            // A void method prints "-> (void)", a null return "-> null".
            System.out.println(m.getReturnType() == void.class ? "-> (void)" : "-> " + ret);
            return;
        }
        System.out.println("no public method " + words.get(0) + " with " + (words.size() - 1) + " arguments");
    }

    /** The word as the parameter's type; a Context parameter gets the running activity, as Unity gives it. */
    static Object convert(Class<?> type, String word, MainActivity main) {
        // Any parameter type the activity fits, Object included, gets the activity whatever the
        // word says.
        if (type.isInstance(main)) return main;
        // A word that does not parse throws NumberFormatException, reported by line(). For
        // boolean, anything but "true" (any case) is false.
        if (type == int.class) return Integer.parseInt(word);
        if (type == long.class) return Long.parseLong(word);
        if (type == float.class) return Float.parseFloat(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        // Every other type gets the word as a String, so invoke fails for a type that is not one.
        return word;
    }

    /**
     * Splits on blanks; "double quotes" keep blanks, "" is an empty word. Quotes inside a word are kept
     * with the blanks between them, so JSON typed as Unity sends it stays whole.
     */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        // Null means no word has started, so "" still makes an empty word once its quote opens a
        // builder.
        StringBuilder word = null;
        boolean quoted = false, inString = false, escaped = false;
        for (char c : line.toCharArray()) {
            if (inString) {
                word.append(c);
                // Inside a JSON string an escaped quote does not end it: {"a b":1} stays one word,
                // blank included.
                inString = escaped || c != '"';
                // A backslash escapes only the next character, so "\\" leaves the following quote
                // free to close the string.
                escaped = !escaped && c == '\\';
            } else if (c == '"' && word != null && !quoted) {
                word.append(c);
                inString = true;
            } else if (c == '"') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        // An unclosed quote keeps the rest of the line as one word.
        if (word != null) words.add(word.toString());
        return words;
    }
}
