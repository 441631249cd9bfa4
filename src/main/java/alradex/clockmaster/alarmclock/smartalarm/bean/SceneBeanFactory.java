/*
 * Builds the list of scenes from an index asset whose "name" array lists scene folders beside it,
 * loading each folder's scene_config.json through SceneBean.init.
 */
package alradex.clockmaster.alarmclock.smartalarm.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alradex.clockmaster.alarmclock.smartalarm.utils.AssetUtils;

public final class SceneBeanFactory {

    public static List<SceneBean> createSceneBeanList(Context context, String path) {
        String jsonStr = AssetUtils.getStringFromAsset(context, path);
        // Keeps the trailing slash: "scenes/list.json" gives "scenes/", so name "forest" resolves
        // to "scenes/forest/scene_config.json"; a path without a slash gives an empty base.
        String base = path.substring(0, path.lastIndexOf("/") + 1);
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            JSONArray jAry = jObj.getJSONArray("name");
            List<SceneBean> list = new ArrayList<>(jAry.length());
            for (int i = 0; i < jAry.length(); i++) {
                String beanPath = base + jAry.getString(i) + "/scene_config.json";
                list.add(SceneBean.init(context, beanPath));
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON or a missing "name" array yields an empty list, never null.
        return new ArrayList<>(0);
    }

}
