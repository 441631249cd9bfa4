/*
 * Shows scene entries as rows with an icon and a name, styled with a frame image and a text color
 * taken from the current theme's asset folder. resetColorAndFrame loads those theme assets at
 * construction, and each holder copies the frame and color when it is built. Tapping a scene whose
 * type is not -1 opens the alarm editor with that type as an extra.
 */
package alradex.clockmaster.alarmclock.smartalarm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.activity.AlarmEditActivity;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.SceneBean;
import alradex.clockmaster.alarmclock.smartalarm.utils.AssetUtils;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.ViewHolder> {
    private Context mContext;
    private List<SceneBean> mSceneList;
    private Drawable frame;
    /**
     * Keeps its previous value, which is 0 before the first successful load, when the config
     * cannot be parsed.
     */
    private int color;

    public SceneAdapter(Context context, List<SceneBean> sceneList) {
        this.mContext = context;
        this.mSceneList = sceneList;
        resetColorAndFrame();
    }

    public void resetColorAndFrame() {
        // For a theme named T this gives "theme/T/scene/", and frame.png and
        // scene_list_config.json are read from that folder.
        String path = "theme" + '/' + AlarmApplication.getThemeName() + '/' + "scene" + '/';
        frame = AssetUtils.decodeBitmapDrawableFromAsset(mContext,path + "frame.png");
        try {
            JSONObject config = new JSONObject(AssetUtils.getStringFromAsset(mContext,path + "scene_list_config.json"));
            // The "color" entry is parsed as an Android color string such as "#RRGGBB"; a
            // JSONException leaves color unchanged.
            color = Color.parseColor(config.getString("color"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_recycler,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mSceneList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View clFrame;
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);

            clFrame = itemView.findViewById(R.id.cl_item_frame);
            icon = itemView.findViewById(R.id.iv_item_icon);
            name = itemView.findViewById(R.id.tv_item_name);

            // The frame and color are applied once per holder, so a later resetColorAndFrame call
            // reaches only holders created after it.
            clFrame.setBackground(frame);
            name.setTextColor(color);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Guards against NO_POSITION (-1) and against a list that has shrunk since the
                    // click was queued.
                    if (position >= 0 && position < mSceneList.size()) {
                        int type = mSceneList.get(position).getType();
                        // Type -1 opens nothing; any other type is passed to the editor under the
                        // "type" extra.
                        if (type != -1) {
                            Intent intent = new Intent(mContext,AlarmEditActivity.class);
                            intent.putExtra("type",type);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

        public void bindData(int position) {
            SceneBean sceneBean = mSceneList.get(position);
            name.setText(sceneBean.getName());
            // The icon is decoded from assets on every bind, using the bean's icon name as the
            // asset path.
            icon.setImageDrawable(AssetUtils.decodeBitmapDrawableFromAsset(mContext,sceneBean.getIconName()));
        }
    }
}
