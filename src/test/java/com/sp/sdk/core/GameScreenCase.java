package com.sp.sdk.core;

import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaGameActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/** A player logged in on the game screen; the game's calls go through the engine's interfaces. */
public abstract class GameScreenCase extends AppTest {

    /** Stands in for the anti-addiction timer: keeps its tasks, so a test runs each 30 s tick at once. */
    protected static class Ticks extends Timer {
        final List<TimerTask> tasks = new CopyOnWriteArrayList<>();

        Ticks() {
            super(true);
        }

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            tasks.add(task);
        }
    }

    protected Ticks ticks;

    /** Registers the player (with a real-name record when idCard is given) and logs in. */
    protected OverSeaGameActivity play(String user, String idCard) throws IOException {
        register(user, "pw123456");
        if (idCard != null) {
            post("{\"action\":\"real_name\",\"username\":\"" + user + "\",\"real_name\":\"Zhang\",\"id_card\":\"" + idCard + "\"}").close();
        }
        OverSeaGameActivity game = login(startApp(), user, "pw123456");
        if (MasterAPI.getInstance().mTimer != null) MasterAPI.getInstance().mTimer.cancel();
        MasterAPI.getInstance().mTimer = ticks = new Ticks();
        return game;
    }

    /** An 18-digit ID number of someone this old. */
    protected static String idCard(int age) {
        return "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    /** The game reports role data (spotType 1 login, 3 create role, 4 level up). */
    protected void spot(String type, String server, String level) {
        String extra = "{\"roleName\":\"Hero\",\"roleServer\":\"" + server + "\",\"roleLevel\":\"" + level + "\",\"roleId\":\"r1\"}";
        game("doSpot", "{\"spotType\":\"" + type + "\",\"extra\":" + JSONObject.quote(extra) + "}");
    }

    protected void game(String name, String json) {
        EgretNativeAndroid.getLastCreated().getExternalInterface(name).callback(json);
    }
}
