package com.sp.sdk.core;

import com.wellelor.xmjsp.AppTest;
import com.wellelor.xmjsp.OverSeaGameActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** A player logged in on the game screen; the game's calls go through the engine's interfaces. */
public abstract class GameScreenCase extends AppTest {

    /** The tasks on MasterAPI's play-time timer, from java.util.Timer's queue, so a test runs each 30 s tick at once. */
    protected static List<TimerTask> tasks() {
        Timer timer = MasterAPI.getInstance().mTimer;
        if (timer == null) return Collections.emptyList();
        try {
            Field queueField = Timer.class.getDeclaredField("queue");
            queueField.setAccessible(true);
            Object queue = queueField.get(timer);
            Field heap = queue.getClass().getDeclaredField("queue");
            Field size = queue.getClass().getDeclaredField("size");
            heap.setAccessible(true);
            size.setAccessible(true);
            return Arrays.asList((TimerTask[]) heap.get(queue)).subList(1, size.getInt(queue) + 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopTimer() {
        if (MasterAPI.getInstance().mTimer != null) MasterAPI.getInstance().mTimer.cancel();
    }

    /** Registers the player (with a real-name record when idCard is given) and logs in. */
    protected OverSeaGameActivity play(String user, String idCard) throws IOException {
        register(user, "pw123456");
        if (idCard != null) {
            post("{\"action\":\"real_name\",\"username\":\"" + user + "\",\"real_name\":\"Zhang\",\"id_card\":\"" + idCard + "\"}").close();
        }
        OverSeaGameActivity game = login(startApp(), user, "pw123456");
        stopTimer();
        MasterAPI.getInstance().mTimer = null;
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
