package unnamed;
import org.junit.Test;
public class FxDebugTest {
    @Test public void t() throws Exception {
        Phone.startToHub(false);
        for (int i = 0; i < 6; i++) {
            Object s = Host.currentScreen;
            System.out.println("DBG screen=" + s + " cls=" + s.getClass() + " page=" + ((PageCarousel) s).currentPage
              + " host=" + Host.instance);
            Phone.sleep(500);
        }
        Phone.press(16);
        for (int i = 0; i < 6; i++) {
            Object s = Host.currentScreen;
            System.out.println("DBG2 screen=" + s + " cls=" + s.getClass() + " sub=" + Game0Test.get(Host.class, "subPanel"));
            Phone.sleep(500);
        }
    }
}
