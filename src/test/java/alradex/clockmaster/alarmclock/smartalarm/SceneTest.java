/*
 * Tests the scene page and the parsing of scene configs. The first test selects tab 2 of
 * MainActivity and checks each of the five scene rows: its name, white text, icon and frame. It
 * then clicks each row, checks the "type" extra of the editor intent and builds the editor from
 * that intent to see the scene name. The second test calls SceneBeanFactory directly with a valid
 * config path, a missing theme path and a path to a non-JSON asset.
 */
package alradex.clockmaster.alarmclock.smartalarm;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.activity.MainActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.SceneBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.SceneBeanFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1000dp")
public class SceneTest {

    @Test
    public void scenePageShowsTheThemesScenesAndEachOpensItsPreset() throws Exception {
        AlarmApplication app = AppHost.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        final RecyclerView scenes = activity.findViewById(R.id.recycler_scene_list);
        // Waits until all five scene rows are laid out, so findViewHolderForAdapterPosition
        // returns a holder for each of them.
        AppHost.idleUntil(() -> scenes.getChildCount() == 5);

        String[] names = {"GET UP", "HEALTHY SLEEP", "EXERCISE", "GREETING", "CUSTOMIZE"};
        // Paired by index with names: the row at position i must send types[i] as the editor's
        // "type" extra, and CUSTOMIZE sends 0.
        int[] types = {1, 2, 6, 11, 0};
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder holder = scenes.findViewHolderForAdapterPosition(i);
            TextView name = holder.itemView.findViewById(R.id.tv_item_name);
            assertEquals(names[i], name.getText().toString());
            // 0xFFFFFFFF is opaque white as an ARGB int.
            assertEquals(0xFFFFFFFF, name.getCurrentTextColor());
            assertNotNull(((ImageView) holder.itemView.findViewById(R.id.iv_item_icon)).getDrawable());
            assertNotNull(holder.itemView.findViewById(R.id.cl_item_frame).getBackground());
            holder.itemView.performClick();
            Intent edit = shadowOf(activity).getNextStartedActivity();
            // -1 is the fallback, so a missing extra fails with -1 rather than passing by chance.
            assertEquals(types[i], edit.getIntExtra("type", -1));
            // Building the editor from the clicked row's intent checks that the editor turns the
            // type back into the same scene name.
            AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class, edit).setup().get();
            assertEquals(names[i], ((TextView) editor.findViewById(R.id.tv_type)).getText().toString());
        }
        assertNotNull(AlarmApplication.getBackgroundDrawable());
        // The window background must be the same drawable the application exposes, not just one
        // like it.
        assertEquals(AlarmApplication.getBackgroundDrawable(), activity.getWindow().getDecorView().getBackground());
    }

    @Test
    public void missingOrMalformedConfigGivesNoScenes() throws Exception {
        AlarmApplication app = AppHost.start();
        List<SceneBean> scenes = SceneBeanFactory.createSceneBeanList(app, "theme/default/scene/scene_list_config.json");
        assertEquals(5, scenes.size());
        // Icon names come back as full asset paths under the theme folder, not relative to the
        // config file.
        assertEquals("theme/default/scene/getup/icon.png", scenes.get(0).getIconName());
        // A theme folder with no config gives an empty list rather than an exception.
        assertTrue(SceneBeanFactory.createSceneBeanList(app, "theme/none/scene/scene_list_config.json").isEmpty());
        // An asset that exists but is not JSON also gives an empty list.
        assertTrue(SceneBeanFactory.createSceneBeanList(app, "theme/default/scene/frame.png").isEmpty());
    }
}
