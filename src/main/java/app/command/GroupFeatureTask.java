/*
 * Opens a settings dialog for one group on the current activity, showing a single section of
 * switches; it is a Runnable so callers can post it to the UI thread.
 */
package app.command;

import app.settings.SettingsDialog;
import app.storage.DensityUtil;

public class GroupFeatureTask implements Runnable {
    // 记录当前要配置的群号
    public final String groupUin;
    /** The section of switches the dialog shows: 功能开关, or the one given. */
    public final String section;

    public GroupFeatureTask(GroupListDialog owner, String grp) {
        this(owner, grp, "功能开关");
    }

    public GroupFeatureTask(GroupListDialog owner, String grp, String section) {
        groupUin = grp;
        this.section = section;
    }

    @Override
    public void run() {
        SettingsDialog dl = new SettingsDialog(DensityUtil.currentActivity());
        dl.groupId = groupUin;
        dl.addSection(section);
        dl.show();
    }
}
