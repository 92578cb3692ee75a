package app.command;

import app.settings.SettingsDialog;
import app.storage.DensityUtil;

public class GroupFeatureTask implements Runnable {
    // 记录当前要配置的群号
    public final String groupUin;

    /**
     * The owner argument is not stored. Only the group number reaches the dialog.
     */
    public GroupFeatureTask(GroupListDialog owner, String grp) {
        groupUin = grp;
    }

    @Override
    public void run() {
        SettingsDialog dl = new SettingsDialog(DensityUtil.currentActivity());
        dl.key = groupUin;
        dl.addSection("功能开关");
        dl.show();
    }
}
