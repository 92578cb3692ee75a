/*
 * Answers two chat commands about a member's game stats within a group. onResult first checks two
 * group settings, the entertainment switch and then the menu restriction, and drops the message if
 * either check stops it or throws. It then handles "个人信息", which builds the sender's own stats
 * card, and "查看@", which builds one card per mentioned member. Both commands read integers from
 * the store path made of the group id plus "/GameDic", turn the worn-title number into a name
 * through rankTitles, and attach an image from rankIcons when the number is 1 to 7. The finished
 * text goes to MessageTemplates.deliver; a message matching neither command gets no reply.
 */
package app.command;

import app.callback.ResultCallback;
import app.hook.MentionHooks;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.state.MessageTemplates;
import app.storage.DataStore;

public class PlayerStatsHandler implements ResultCallback {

  /**
   * Used by both command branches for every stat and title read; the gate checks at the start of
   * onResult create their own SettingsDialog and DataStore objects instead.
   */
  public DataStore dataStore = new DataStore();

  // Indexed by the stored "当前佩戴称号" value
  public String[] rankTitles = {"无", "刷图帝", "群内色批", "打劫狂魔",
          "成语百科", "走哪哪炸", "闷砖磁铁",
          "至强第六感", "菜鸟", "新手", "入门", "一般",
          "大佬", "巨佬", "萌新"};

  // Image for titles 1..7, at index rank - 1
  public String[] rankIcons = {"http://images.example/titles/1.png",
          "http://images.example/titles/2.png",
          "http://images.example/titles/3.png",
          "http://images.example/titles/4.png",
          "http://images.example/titles/5.png",
          "http://images.example/titles/6.png",
          "http://images.example/titles/7.png"};

  /**
   * Runs once per incoming message event. c_.keyword is treated as the sender's id: it is compared
   * with the owner id, used as the stats key, and written after an @ in the reply. c_.groupId
   * selects the group's settings and data.
   */
  @Override

  public void onResult(MentionHooks.MessageEvent c_) {
    // Only the gate checks sit inside this try. An exception there prints a trace and drops the
    // message, while exceptions in the command branches below reach the caller.
    try {

      if
        (!new SettingsDialog().isEnabled(c_.groupId, "娱乐系统", "功能开关")) {
        // The entertainment switch is checked first, so with it off even the owner gets no reply.
        return;
      }

      // Menu restriction: only the bot owner or a permitted deputy may go on
      if (new SettingsDialog().isEnabled(c_.groupId, "菜单限制", "功能开关") && !c_.keyword.equals(HttpHelper.getId()) && (new DataStore().getInt(c_.groupId, "代管列表", c_.keyword) != 1 || !new SettingsDialog().isEnabled(c_.groupId, "无视菜单限制", "代管权限开关"))) {
        // To pass, the sender must be the owner id, or have a deputy entry equal to 1 while the
        // deputy override switch is on. For example, a deputy with value 1 is still stopped here
        // when the override is off.
        return;
      }
    }catch(
      Exception ex){
        ex.printStackTrace();
        return;}

        // Exact match only, so any extra text or spaces around the command skip this branch.
        if (c_.message.equals("个人信息")) {
          StringBuilder builder = new StringBuilder().append("@").append(c_.keyword).append("\n[你的金币]:");
          // Each call gets a builder that already ends with a label, and its returned string
          // starts the next builder. This keeps the labels and their values in this fixed order.
          String t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "金币", 
                              builder); 
          // Each later label is appended here to the previous result rather than passed
          // separately, so the order of these calls sets the layout of the card.
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "经验", 
                              new StringBuilder().append(t).append("\n[你的经验]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "炸弹", 
                              new StringBuilder().append(t).append("\n[炸弹数量]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "闷砖", 
                              new StringBuilder().append(t).append("\n[闷砖数量]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "签到总天数", 
                              new StringBuilder().append(t).append("\n[签到累计]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "金币卡", 
                              new StringBuilder().append(t).append("\n[金币卡]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "经验卡", 
                              new StringBuilder().append(t).append("\n[经验卡]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "禁言卡", 
                              new StringBuilder().append(t).append("\n[禁言卡]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "解禁卡", 
                              new StringBuilder().append(t).append("\n[解禁卡]:")); 
          t = QueryAppender.appendQueryResult(dataStore, 
                              new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                              c_.keyword, 
                              "随机卡", 
                              new StringBuilder().append(t).append("\n[随机卡]:")); 
          // Reads from the same group path and sender key as the values above. It calls getInt
          // directly because the number is needed for both the name lookup and the image lookup.
          int rank=dataStore.getInt(new StringBuilder().append(c_.groupId).append("/GameDic").toString(), c_.keyword, "当前佩戴称号");
          // The stored title number must be between 0 and 14, the index range of rankTitles. Any
          // other value throws ArrayIndexOutOfBoundsException here, outside the try.
          t=
          new StringBuilder().append(t).append("\n[当前称号]:").append(rankTitles[rank]).toString(); 

          // Only titles 1 to 7 have an image. For example, rank 4 sends rankIcons[3], the fourth
          // URL, while 0 and 8 to 14 send an empty image string.
          if(rank > 0 && rank < 8)
          MessageTemplates.deliver(c_, t, 
                              new String[] {

                              }, 
                              rankIcons[rank - 1], 
                              new String[] {
                              
                              });
            else
          MessageTemplates.deliver(c_, t, 
                              new String[] {

                              }, 
                              "", 
                              new String[] {
                              
                              });

        }

        // Prefix match. The targets come from c_.atList, not from parsing the message text, so an
        // empty list sends nothing at all.
        if (c_.message.startsWith("查看@")) {
          for (String target : c_.atList) {
              // Unlike the own-stats branch, each value here is the plain getInt result appended
              // after its label. The header names the target instead of mentioning the sender.
              String temp =
              new StringBuilder().append("查看的人:").append(target).append("\n[他的金币]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "金币")).toString(); 

              temp = new StringBuilder().append(temp).append("\n[他的经验]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "经验")).toString(); 
              temp =
              new StringBuilder().append(temp).append("\n[炸弹数量]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "炸弹")).toString(); 
              temp = new StringBuilder().append(temp).append("\n[闷砖数量]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "闷砖")).toString(); 
              temp = new StringBuilder().append(temp).append("\n[签到累计]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "签到总天数")).toString(); 
              temp = new StringBuilder().append(temp).append("\n[金币卡]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "金币卡")).toString(); 
              temp = new StringBuilder().append(temp).append("\n[经验卡]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "经验卡")).toString(); 
              temp = new StringBuilder().append(temp).append("\n[禁言卡]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "禁言卡")).toString(); 
              temp = new StringBuilder().append(temp).append("\n[解禁卡]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "解禁卡")).toString(); 
              temp = new StringBuilder().append(temp).append("\n[随机卡]:").append(
                  dataStore.getInt(
                      new StringBuilder().append(c_.groupId).append("/GameDic").toString(), 
                      target, 
                      "随机卡")).toString();
              // Title lookup for the target, using the same group path as its other stats.
              int rank=dataStore.getInt(new StringBuilder().append(c_.groupId).append("/GameDic").toString(), target, "当前佩戴称号");
              // The same 0 to 14 range applies to the target's stored title; an out-of-range value
              // stops the loop with an exception, so later targets get no card.
              temp = new StringBuilder().append(temp).append("\n[当前称号]:").append(rankTitles[rank]).toString(); 

              // The same image rule as in the own-stats branch, applied per target, so each
              // mentioned member gets a separate message in atList order.
              if(rank > 0 && rank < 8)
              MessageTemplates.deliver(c_, temp, 
                                           new String[] {

                                           }, 
                                           rankIcons[rank - 1], 
                                           new String[] {
                                           
                                           });
              else
              MessageTemplates.deliver(c_, temp, 
                                           new String[] {

                                           }, 
                                           "", 
                                           new String[] {
                                           
                                           });

          }
        }
  }
}
