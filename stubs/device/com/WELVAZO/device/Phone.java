/*
 * Stand-in for the phone: Robolectric is the app's host here and shows no screen. It starts the back end's
 * stand-in with stubs/'s data, points the app's https URLs at it, launches Login and prints
 * each screen: its shown views (id, kind, text; list rows by number), the last toast, dialog, browser link and
 * web page. It reads from standard input: type ID TEXT | tap ID [ROW] | back | network on|off |
 * open SCREEN [KEY=VALUE ...] (as the activity manager starts a registered screen with string extras) | quit.
 */
package com.WELVAZO.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.WELVAZO.Login;
import com.WELVAZO.backend.BackEnd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private String lastToast;
    private Dialog lastDialog;
    private NetworkInfo network;

    public static void main(String[] args) throws Exception {
        BackEnd backEnd = new BackEnd(Path.of("stubs"), 0);
        backEnd.proxy();
        new JUnitCore().run(Request.method(Phone.class, "use"));
        backEnd.stop();
        System.exit(0);
    }

    @Test
    public void use() throws Exception {
        screens.push(Robolectric.buildActivity(Login.class).setup().get());
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 3);
            if (words[0].isEmpty()) continue;
            try {
                act(words);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
            print();
        }
    }

    private void act(String[] words) throws Exception {
        Activity screen = screens.peek();
        switch (words[0]) {
            case "type":
                ((TextView) shown(screen.getWindow().getDecorView(), words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "tap":
                View view = screen.getWindow().getDecorView();
                if (words.length > 2) {
                    ListView list = (ListView) shown(view, null);
                    // The row is built anew from the adapter instead of being taken from the list
                    // on screen, and the click goes to the view inside that row, so a listener set
                    // with setOnItemClickListener does not run as it would on a phone.
                    view = list.getAdapter().getView(Integer.parseInt(words[2]), null, list);
                }
                shown(view, words[1]).performClick();
                break;
            case "back":
                screen.onBackPressed();
                break;
            case "network":
                ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (network == null) network = cm.getActiveNetworkInfo();
                // Turning the network off only makes getActiveNetworkInfo report null, so requests
                // to the back end still go through, unlike on a phone with no network. The first
                // info seen is kept so that "network on" can restore it.
                shadowOf(cm).setActiveNetworkInfo(words[1].equals("off") ? null : network);
                break;
            case "open":
                Intent intent = new Intent().setComponent(new ComponentName(screen, "com.WELVAZO." + words[1]));
                screen.getPackageManager().getActivityInfo(intent.getComponent(), 0);
                for (String extra : words.length > 2 ? words[2].split(" ") : new String[0]) {
                    String[] pair = extra.split("=", 2);
                    intent.putExtra(pair[0], pair[1]);
                }
                screen.startActivity(intent);
                break;
            default:
                System.out.println("? type ID TEXT | tap ID [ROW] | back | network on|off | open SCREEN [KEY=VALUE ...] | quit");
        }
    }

    /** Runs the main looper a while, so that network answers arrive, and follows the screens that open. */
    private void settle() throws InterruptedException {
        // Each command gets a fixed wait of about one second (40 passes with a 25 ms sleep each).
        // An answer that arrives later is handled and printed only after the next command, whereas
        // a phone handles it whenever it comes.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            Activity screen = screens.peek();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A link intent is printed instead of opening a browser, and the current screen stays
            // on top.
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                System.out.println("browser: " + next.getData());
            } else if (next != null) {
                if (screen.isFinishing()) screens.pop();
                try {
                    Class<? extends Activity> kind = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    screens.push(Robolectric.buildActivity(kind, next).setup().get());
                } catch (ClassNotFoundException e) {
                    System.out.println("! " + e);
                }
            } else if (screen.isFinishing() && screens.size() > 1) {
                screens.pop();
            }
        }
    }

    private void print() {
        Activity screen = screens.peek();
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        print(screen.findViewById(android.R.id.content), "");
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog: " + (message == null ? "" : message.getText()));
        }
        lastDialog = dialog;
        System.out.println();
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + " ";
        String kind = view.getClass().getSimpleName().replace("AppCompat", "");
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            System.out.println(indent + id + kind + ": " + rows + " rows");
            for (int row = 0; row < rows; row++) {
                System.out.println(indent + "  [" + row + "]");
                print(list.getAdapter().getView(row, null, list), indent + "    ");
            }
        } else if (view instanceof WebView) {
            System.out.println(indent + id + kind + ": " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!id.isEmpty() || text.length() > 0) System.out.println(indent + id + kind + ": " + text);
        } else if (!id.isEmpty()) {
            System.out.println(indent + id + kind);
        }
    }

    /** The shown view of that id name (null: the first list). */
    private static View shown(View view, String name) {
        View found = find(view, name);
        if (found == null) throw new IllegalArgumentException("no shown view " + (name == null ? "list" : name));
        return found;
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (name == null ? view instanceof ListView
                : view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).equals(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
