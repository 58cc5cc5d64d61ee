package unnamed;

import org.junit.Test;

public class ZzCampExploreTest {
    @Test
    public void explore() throws Exception {
        Phone.startToHub(false);
        Hub.settled(0);
        Phone.press(16);
        Hub.settled(1);
        for (int i = 0; i < 2; i++) { Phone.press(8); Phone.sleep(600); }
        Phone.press(16);
        Hub.settled(2);
        int marker = Integer.parseInt(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/camp/marker"))).trim());
        for (int i = 0; i < marker; i++) { Phone.press(8); Phone.sleep(600); }
        System.out.println("AT " + Host.currentScreen + " page " + ((PageCarousel) Host.currentScreen).currentPage + " key " + Game.keyPending);
        Phone.press(16);
        Phone.sleep(2000);
        System.out.println("AFTER " + Host.currentScreen + " " + Phone.current());
        Phone.waitFor("intro", new Phone.Condition() { public boolean holds() {
            return Phone.current() instanceof GameScene && Game.resources.getState() == 2; } }, 15000);
        Phone.sleep(300);
        Phone.press(16);
        Phone.sleep(300);
        GameScene s = (GameScene) Phone.current();
        Game.active = false;
        Phone.sleep(100);
        int t = 0;
        for (; t < 300000 && Game3Test.num(s, "state") != 4; t += 100) {
            s.handleKey(100);
            if (t % 2000 == 0) { Phone.hold(16); s.handleKey(40); Phone.release(16); }
        }
        Scene m = (Scene) Game3Test.get(s, "currentMode");
        System.out.println("MARKER " + marker + " t=" + t + " state=" + Game3Test.num(s, "state") + " score=" + m.hud.score + " stat=" + GameState.screenWidthStat);
        Game.active = true;
    }
}
