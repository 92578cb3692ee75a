package app.honor.query;

import java.util.HashMap;
import java.util.List;

/**
 * The game data GameCommandHandler lists.
 */
public interface GameApi {
    /** Seasons: name, time, id. */
    List<HashMap<String, String>> seasons();

    /** A season's matches: camp1 and camp2 (maps with team_name and score), and time. */
    List<HashMap<String, Object>> matches(String seasonId);

    /** News of a category (热门, 新闻, 公告, 活动, 赛事, 优化): title, img, time, url. */
    List<HashMap<String, String>> news(String category);

    /** Heroes: name, img, url. */
    List<HashMap<String, String>> heroes();
}
