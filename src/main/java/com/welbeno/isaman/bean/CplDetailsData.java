/*
 * Holds one CPL task's details as the server sends them, mostly as strings, with nested types for
 * the time left, the activity links, the daily task, the bound account, reward winners and the
 * stage tasks of each reward tab. Every field starts as null and its getter returns it unchanged,
 * so callers must check for null before use. Only is_receive and package_status have setters, so
 * these two flags can be changed after the data arrives; all other values stay as delivered. The
 * reward fragments consume the RewardTask lists, and the floating views consume the activity
 * links.
 */
package com.welbeno.isaman.bean;

import java.util.List;

/**
 * A CPL task as the server gives it. States travel as strings, "1" for yes; package_status "8": the
 * app was already on the device.
 */
public class CplDetailsData {
    /**
     * Same key name as the "cpl_id" parameter that the reward claim and the partake requests post.
     */
    private String cpl_id;
    private String title;
    private String sub_title;
    private String icon;
    /**
     * Money is kept as text, and this class does no arithmetic on it; the reward rows likewise
     * show their amount as the text received.
     */
    private String money;
    /**
     * A package name like this is what the reward pages pass to the install check and the app
     * launcher.
     */
    private String package_name;
    private String package_size;
    private String down_path;
    private String is_auto_down;
    /**
     * One of only two flags with a setter, so the receive state can be overwritten once the user
     * has claimed, without parsing the details again.
     */
    private String is_receive;
    private String is_reinstall;
    private String reinstall_tips;
    private String reinstall_des;
    private String is_able_continue;
    private String state_des;
    /**
     * Has a setter, so the install state can be changed after an install or uninstall happens on
     * the device.
     */
    private String package_status;
    private String stop_second;
    private String stop_day;
    /**
     * Time left in structured form: two strings, a number and its unit, with no conversion done
     * here.
     */
    private StopTime stop_time;
    private String is_empty_device;
    private String device_err_txt;
    private ActivityPopupBean activity_popup;
    private ActivityConfig activity_config;
    /**
     * Flag for whether the extra details in prop_detail are shown; the two fields are read
     * together.
     */
    private String is_show_prop;
    private CplMoreDetails prop_detail;
    private String receive_success_txt;
    /**
     * Customer service contact; the nested type carries only a qq value.
     */
    private CplCustomService kefu;
    private List<CplTag> game_tags;
    private String card_total_reward_money;
    private String strategy;
    private List<RewardUser> reward_user_data;
    /**
     * Lists the reward tabs. Each mark names one of the three lists in tag_list, and the same mark
     * is posted back when a stage reward is claimed.
     */
    private List<CplTagItem> tag;
    private String task_tab;
    /**
     * Stage tasks grouped by tab; any of the three lists may be null when the server omits it.
     */
    private TagList tag_list;
    private String pay_txt;
    /**
     * Together with register_tips and need_phone_txt, this text is what CplUserPartakeView.setTips
     * joins, skipping empty parts.
     */
    private String tips;
    private String register_tips;
    private String need_phone_txt;
    /**
     * Daily welfare task, with its own money text and link.
     */
    private DailyTask daily_task;
    private String is_guide;
    private BindAccount bind_other_account;
    private String step;

    public String getCpl_id() {
        return cpl_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getIcon() {
        return icon;
    }

    public String getMoney() {
        return money;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPackage_size() {
        return package_size;
    }

    public String getDown_path() {
        return down_path;
    }

    public String getIs_auto_down() {
        return is_auto_down;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getIs_reinstall() {
        return is_reinstall;
    }

    public String getReinstall_tips() {
        return reinstall_tips;
    }

    public String getReinstall_des() {
        return reinstall_des;
    }

    public String getIs_able_continue() {
        return is_able_continue;
    }

    public String getState_des() {
        return state_des;
    }

    public String getPackage_status() {
        return package_status;
    }

    public void setPackage_status(String package_status) {
        this.package_status = package_status;
    }

    public String getStop_second() {
        return stop_second;
    }

    public String getStop_day() {
        return stop_day;
    }

    public StopTime getStop_time() {
        return stop_time;
    }

    public String getIs_empty_device() {
        return is_empty_device;
    }

    public String getDevice_err_txt() {
        return device_err_txt;
    }

    public ActivityPopupBean getActivity_popup() {
        return activity_popup;
    }

    public ActivityConfig getActivity_config() {
        return activity_config;
    }

    public String getIs_show_prop() {
        return is_show_prop;
    }

    public CplMoreDetails getProp_detail() {
        return prop_detail;
    }

    public String getReceive_success_txt() {
        return receive_success_txt;
    }

    public CplCustomService getKefu() {
        return kefu;
    }

    public List<CplTag> getGame_tags() {
        return game_tags;
    }

    public String getCard_total_reward_money() {
        return card_total_reward_money;
    }

    public String getStrategy() {
        return strategy;
    }

    public List<RewardUser> getReward_user_data() {
        return reward_user_data;
    }

    public List<CplTagItem> getTag() {
        return tag;
    }

    public String getTask_tab() {
        return task_tab;
    }

    public TagList getTag_list() {
        return tag_list;
    }

    public String getPay_txt() {
        return pay_txt;
    }

    public String getTips() {
        return tips;
    }

    public String getRegister_tips() {
        return register_tips;
    }

    public String getNeed_phone_txt() {
        return need_phone_txt;
    }

    public DailyTask getDaily_task() {
        return daily_task;
    }

    public String getIs_guide() {
        return is_guide;
    }

    public BindAccount getBind_other_account() {
        return bind_other_account;
    }

    public String getStep() {
        return step;
    }

    /** The floating activity entry: its image and where it leads. */
    public static class ActivityPopupBean {
        /**
         * Image and target of the floating popup, in the same order that
         * CplWindownActivite.setContent takes them.
         */
        private String image_path;
        private String jump_path;

        public String getImage_path() {
            return image_path;
        }

        public String getJump_path() {
            return jump_path;
        }
    }

    /** The task's activity link. */
    public static class ActivityConfig {
        private String title;
        /**
         * This link either goes through the router or opens in the web page, depending on whether
         * the router accepts it.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /** Time left, as a number and its unit. */
    public static class StopTime {
        private String num;
        private String unit;

        public String getNum() {
            return num;
        }

        public String getUnit() {
            return unit;
        }
    }

    /** The daily welfare task. */
    public static class DailyTask {
        private String money;
        private String url;

        public String getMoney() {
            return money;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The game account the user bound elsewhere. */
    public static class BindAccount {
        private String userid;
        private String nickname;

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }
    }

    /** A user who won a big reward. */
    public static class RewardUser {
        private String nickname;
        private String money;

        public String getNickname() {
            return nickname;
        }

        public String getMoney() {
            return money;
        }
    }

    /** A stage task; status "0" not done, "1" done and not claimed, "2" claimed. */
    public static class RewardTask {
        /**
         * Posted as "task_id" when this task's reward is claimed.
         */
        private String id;
        private String title;
        private String money;
        /**
         * The reward row maps this status to its button. "2" disables the button, "1" claims the
         * reward, and any other value, null included, opens the game.
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }
    }

    /** The stage tasks of each reward tab. */
    public static class TagList {
        /**
         * One list per mark, matching the "normal", "recharge" and "billboard" marks of the reward
         * tabs.
         */
        private List<RewardTask> normal;
        private List<RewardTask> recharge;
        private List<RewardTask> billboard;

        public List<RewardTask> getNormal() {
            return normal;
        }

        public List<RewardTask> getRecharge() {
            return recharge;
        }

        public List<RewardTask> getBillboard() {
            return billboard;
        }
    }
}
