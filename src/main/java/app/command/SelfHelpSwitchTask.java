/*
 * Runnable that opens the settings dialog on the current activity, showing the self-help switch
 * section for one group.
 */
package app.command;

import app.settings.SettingsDialog;
import app.storage.DensityUtil;

public class SelfHelpSwitchTask implements Runnable {
    public final String groupId;

    /**
     * The CommandHandler argument is not kept; only the group id is.
     */
    public SelfHelpSwitchTask(CommandHandler commandHandler, String str) {
        this.groupId = str;
    }

    @Override
    public void run() {
        SettingsDialog selfHelpUI = new SettingsDialog(DensityUtil.currentActivity());
        selfHelpUI.groupId = this.groupId;
        selfHelpUI.addSection("自助功能开关");
        selfHelpUI.show();
    }
}
