package app.common.cpl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbeno.isaman.bean.CplDetailsData;

import java.util.ArrayList;
import java.util.List;

/** The users who won big rewards, one line each. */
public class RewardUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CplDetailsData.RewardUser> users = new ArrayList<>();

    public RewardUserAdapter(Context context, List<CplDetailsData.RewardUser> users) {
        this.context = context;
        setData(users);
    }

    public void setData(List<CplDetailsData.RewardUser> data) {
        users.clear();
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(0, 0, 48, 0);
        view.setTextColor(0xFFFFFFFF);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CplDetailsData.RewardUser user = users.get(position);
        ((TextView) holder.itemView).setText(user.getNickname() + " 获得 " + user.getMoney() + "元");
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
