// The README's start: plays the host under Robolectric. The first line of the input file may be
// "account <uin>"; every other line goes to Host.feed, and each action the bot takes is printed.
package stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Throwable {
        String input = System.getProperty("input", "examples/demo.txt");
        List<String> lines = Files.readAllLines(Paths.get(input), StandardCharsets.UTF_8);
        String account = "10000";
        if (!lines.isEmpty() && lines.get(0).startsWith("account ")) {
            account = lines.remove(0).substring(8).trim();
        }
        Host.boot(account);
        System.out.println("[host] module started for account " + account);
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (!Host.feed(line)) {
                System.out.println("[host] line not understood");
            }
            Thread.sleep(100);
        }
    }
}
