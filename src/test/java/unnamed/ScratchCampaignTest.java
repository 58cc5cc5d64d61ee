package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;
import gameapp.MainScreen;

public class ScratchCampaignTest {
    @Test
    public void campaignHubSide() throws Exception {
        Phone.startToHub(false);
        Hub.settled(Hub.ROOT);
        Hub.open(0); Hub.settled(Hub.SUB);
        Hub.open(0); Hub.settled(Hub.DETAIL);
        assertNotNull(Leaderboard.instance);
        Hub.open(1); Hub.settled(5);
        assertEquals(1, Leaderboard.instance.difficulty);
        Phone.press(256); Hub.settled(6);
        Phone.press(16);
        Phone.waitFor("game", new Phone.Condition() { public boolean holds() { return Game.state == 9; } }, 5000);
        assertEquals(0, MainScreen.battleScreen.resultCode);
        Phone.waitFor("res", new Phone.Condition() { public boolean holds() { return Game.resources.getState() == 2; } }, 20000);
        Phone.sleep(500);
        Phone.press(16);
        Phone.sleep(500);
        Game.active = false; Phone.sleep(200);
        Scene scene = (Scene) Hub.field(MainScreen.battleScreen, GameScene.class, "currentMode");
        MainScreen.battleScreen.onEvent(scene, 0);
        Game.active = true;
        Phone.waitFor("result page", new Phone.Condition() { public boolean holds() { return Game.state == 8 && Host.instance != null && Host.instance.needsRedraw; } }, 20000);
        Hub.settled(7);
        System.out.println("RESULT score=" + GameState.screenWidthStat + " tier=" + GameState.tempIndex);
        Phone.sleep(1000);
        Phone.press(16); Hub.settled(8);
        Phone.press(16); Hub.settled(9);
        Phone.sleep(1000);
        Phone.press(512);
        Phone.sleep(300);
        assertNotNull(Hub.field(Host.instance, Host.class, "activeMenu"));
        Phone.press(16);
        Hub.settled(9);
        Phone.press(16); Hub.settled(6);
        System.out.println("NEXT marker " + ((MessageScreen) Hub.screen(6)).marker.label);
        Phone.press(512); Hub.settled(9);
        Phone.press(512); Phone.sleep(300);
        Phone.press(2); Phone.press(16);
        Hub.settled(Hub.GAME);
        assertNotNull(Leaderboard.instance);
    }
}
