package com.prilavia.pie.view.publish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prilavia.pie.AppTest;
import com.prilavia.pie.R;
import com.prilavia.pie.model.User;

import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/** What the publish tests share: a new user each, pictures in the picker's folder, the picker's answer, the last toast. */
public abstract class PublishTestSupport extends AppTest {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 1000) * 1000);

    /** Logs in a user the backend has never seen (it registers the phone), so tests do not share state. */
    protected static User loginNewUser() {
        return login("1370" + String.format("%07d", PHONES.incrementAndGet()));
    }

    /** A 480x480 PNG in the external Pictures folder, where the image picker looks. */
    protected static String picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        ImageIO.write(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** Taps the add slot of a picture fragment and answers the picker with the paths; waits until all are uploaded. */
    protected static void addPictures(Activity host, PublishAddPictureFragment fragment, String... paths) {
        RecyclerView rv = fragment.getView().findViewById(R.id.rvHasHouse);
        int before = fragment.getUrls().isEmpty() ? 0 : fragment.getUrls().split(",").length;
        layout(rv);
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent picker = shadowOf(host).getNextStartedActivity();
        ArrayList<String> result = new ArrayList<>();
        for (String p : paths) result.add(p);
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        waitFor(() -> !fragment.getUrls().isEmpty() && fragment.getUrls().split(",").length == before + paths.length);
    }

    protected static void layout(android.view.View v) {
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Publishes a house of mine straight through the app's API (setup of the tests that change it); answers its id. */
    protected static String publishHouse(String rent) {
        return publishHouseAnswer(rent).house.id;
    }

    /** The same, answering the whole publish answer (the house and the tenants that fit it). */
    protected static com.prilavia.pie.model.FindRoom1 publishHouseAnswer(String rent) {
        return (com.prilavia.pie.model.FindRoom1) fetch(com.prilavia.pie.utils.HttpUtil.post(com.prilavia.pie.manager.API.hasHousePublish(houseForm(rent))),
                new Answer<com.prilavia.pie.model.FindRoom1>() { });
    }

    /** The publish form of a one-room flat in 望京西园三区 (朝阳, Beijing) at the rent. */
    public static java.util.Map<String, String> houseForm(String rent) {
        java.util.Map<String, String> m = new java.util.HashMap<>();
        m.put("communityId", "5001");
        m.put("rent", rent);
        m.put("rentType", "3");
        m.put("payment", "1");
        m.put("room", "1");
        m.put("identity", "1");
        m.put("buildArea", "40");
        m.put("images", "img/a.png,img/b.png,img/c.png");
        m.put("description", "近地铁，采光好，家电齐全，拎包入住，欢迎随时来看房。");
        return m;
    }

    /** Picks the first business area of the first area in the area picker the screen has shown under the tag. */
    protected static void pickFirstArea(android.support.v4.app.FragmentActivity screen, String tag) {
        idle();
        Fragment areas = screen.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView level1 = areas.getView().findViewById(R.id.rvMenuArea1);
        waitFor(() -> level1.getAdapter() != null && level1.getAdapter().getItemCount() > 0);
        layout(level1);
        level1.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView level2 = areas.getView().findViewById(R.id.rvMenuArea2);
        waitFor(() -> level2.getAdapter() != null && level2.getAdapter().getItemCount() > 0);
        layout(level2);
        level2.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    protected static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.drive.hive.R.id.tv_toast)).getText().toString();
    }

    protected static Fragment fragmentIn(android.support.v4.app.FragmentActivity a, int containerId) {
        return a.getSupportFragmentManager().findFragmentById(containerId);
    }
}
