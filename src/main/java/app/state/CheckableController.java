/*
 * Checks whether a group is among the groups the host reports for an account by comparing each
 * entry's "uin" value with groupId.
 */
package app.state;

import app.core.HostApi;

import java.util.List;
import java.util.Map;

public class CheckableController {

    /** True when the host lists the group among the account's groups. */
    @SuppressWarnings("unchecked")
    public boolean isAllowed(String groupId, String ownUin) {
        // The host result is cast to a list of maps without a check. An empty list gives false.
        for (Map<String, String> group : (List<Map<String, String>>) HostApi.call(HostApi.GROUPS, ownUin)) {
            if (groupId.equals(group.get("uin"))) {
                return true;
            }
        }
        return false;
    }
}
