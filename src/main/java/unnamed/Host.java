/*
 * Runs the menu front end of the game: the constructor queues resource keys, and update polls the
 * loader until its state is 2, then builds images, cloud tiles, a particle emitter, pop-up
 * ItemMenus and a tree of TransitionScreens linked by parent references and filled with Marker
 * buttons. Once ready, update animates the clouds and emitter and passes time to the static
 * currentScreen, while paint draws the full-screen text overlays first and otherwise the
 * background scene, the current screen and any active menu. Navigation comes back in through
 * handle for markers, onScreenRequest and onScreenAction for screens, and onSelect for menus. Each
 * of these changes currentScreen or activeMenu, or sends event 1001 with a game code or event 2 to
 * listeners. release undoes the constructor's loading and unlinks every screen.
 */
package unnamed;

import gameapp.GameMidlet;
import gameapp.MainScreen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Host extends Screen implements SelectionListener, Handler
{
	/**
	 * Resource keys queued in the constructor and released once setup finishes. Seven of the eight
	 * are read again one by one in update's setup branch.
	 */
	private long[] keyIds = { 2548133524334L, 2611518605727L, 2740664498189L, 2807279440721L, 2870574015542L, 2935666740658L, 2999590462109L, 3063733652268L };
	/**
	 * Passed to progressTracker together with sharedKeyIndices, as parallel arrays of equal
	 * length. Unlike keyIds, these are released only in release().
	 */
	private static long[] sharedKeyIds = new long[] { 21182013194L };
	private static int[] sharedKeyIndices = new int[] { 1 };
	public static Host instance;
	/**
	 * Static, so it is shared by every Host. Transitions, painting and all navigation go through
	 * whichever screen this holds.
	 */
	public static TransitionScreen currentScreen;
	public AnimatedSprite tileMap;
	/**
	 * Order matters: MainScreen.selectedItem is used as an index into this vector to restore a
	 * screen, so reordering the addElement calls in update changes which screen a stored index
	 * opens.
	 */
	public Vector screens;
	private Image bottomImage;
	private Image topImage;
	private Tile[] clouds;
	private SpriteSheet hud;
	/**
	 * Angle input for Renderer.sin and Renderer.cos. It grows by deltaTime / 10 each ready frame
	 * while a PageCarousel is showing.
	 */
	private int wavePhase;
	private ItemMenu confirmMenu;
	private ItemMenu newMatchMenu;
	private ItemMenu rateMenu;
	private ItemMenu pauseMenu;
	private ParticleEmitter emitter;
	/**
	 * While this is non-null, update advances only this menu and paint draws it on top. onSelect
	 * sets it back to null.
	 */
	private ItemMenu activeMenu;
	private ItemMenu quitMatchMenu;
	private ItemMenu connectMenu;
	private PageCarousel rootPanel;
	private static PageCarousel subPanel;
	private PageCarousel levelPanel;
	private PageCarousel listPanel;
	private PageCarousel gamePanel;
	private PageCarousel detailPanel;
	private NameEntryScreen levelSelectView;
	private MessageScreen levelView;
	public ResultScreen gameTicker;
	private OptionsScreen statsView;
	private MapScreen mapView;
	private PageCarousel settingsPanel;
	private PageCarousel recordsPanel;
	private PageCarousel soundPanel;
	private LabelScreen choicePanel;
	private PageCarousel musicPanel;
	private PageBox confirmPanel;
	private Widget infoPage;
	private Widget aboutPage;
	private Widget helpPage;
	private Widget moreGamesPage;
	private Marker buttonPlay;
	private Marker buttonLevel;
	private Marker buttonNext;
	private Marker buttonBack;
	private Marker buttonStart;
	private Marker buttonHelp;
	private Marker buttonQuit;
	private Marker buttonLevelsOpen;
	private Marker buttonMapOpen;
	private Marker buttonStatsOpen;
	private Marker buttonSettingsOpen;
	private Marker buttonSoundOpen;
	private Marker buttonMusicOpen;
	private Marker buttonChoiceOpen;
	private Marker buttonShopOpen;
	private Marker buttonMoreGames;
	private Marker buttonExit;
	private Marker buttonNewMatch;
	private Marker buttonResume;
	private Marker buttonEasy;
	private Marker buttonNormal;
	private Marker buttonHard;
	private Marker buttonSound;
	private Marker buttonResetData;
	private Marker buttonMainMenu;
	private Marker buttonOptions;
	/**
	 * Loaded lazily by paint while an overlay is shown, and set back to null on the first frame
	 * without one, so the image is held only while it is needed.
	 */
	private static Image backImage; // static image for overlay backgrounds

	/**
	 * Only queues loading here. All fields used by update and paint are built later, in update,
	 * once the loader reports state 2, and ready stays false until then.
	 */
	public Host()
	{
		Game.resources.load( keyIds );
		Game.resources.load( sharedKeyIds );
		instance = this;
		screens = new Vector();
		activeMenu = null;
	}

	/**
	 * This pauses sound and opens pauseMenu. onSelect resumes the sound when that menu is
	 * confirmed.
	 */
	public final void suspend()
	{
		GameState.progressTracker.pause();
		// Because activeMenu is now set, update stops advancing clouds, emitter and screens until
		// the menu is dismissed.
		activeMenu = pauseMenu;
	}

	/**
	 * The elapsed time is added to animation timers. Before loading finishes, it only drives the
	 * progress screen.
	 */
	public final void update( int deltaTime )
	{
		Resources resources = Game.resources;
		if ( ready )
		{
			// An open menu freezes everything else. The return skips the cloud, emitter and screen
			// updates for this frame.
			if ( activeMenu != null )
			{
				activeMenu.update( deltaTime );
				return;
			}
			// Each cloud's time wraps by subtracting one period. With period 70000, a step from
			// 69990 to 70010 leaves time at 10. A time equal to the period is not wrapped, because
			// the test is strict.
			for ( int index = 0; index < clouds.length; ++index )
			{
				Tile cloud = clouds[index];
				cloud.time += deltaTime;
				if ( cloud.time > cloud.period )
				{
					cloud.time -= cloud.period;
				}
				cloud.x = Renderer.interpolate( -cloud.image.getWidth(), screenWidth, 0, cloud.period, cloud.time );
			}
			// getClass() equality matches PageCarousel itself and no subclass, so the emitter runs
			// only on carousel menus.
			if ( Host.currentScreen.getClass() == PageCarousel.class )
			{
				( (PageCarousel)Host.currentScreen ).getPage( ( (PageCarousel)Host.currentScreen ).currentPage );
				// Integer division drops remainders: a 35 ms frame adds 3 and a 9 ms frame adds
				// nothing.
				wavePhase += deltaTime / 10;
				// Replaces the offset of (85, 85) set during setup, on every carousel frame.
				emitter.offset = new Point( 2 , 2 );
				// move the emitter along three wave paths around the screen centre
				int radiusX = FixedMath.shiftLeft( screenWidth / 4 );
				int radiusY = FixedMath.shiftLeft( screenHeight / 4 );
				// The emitter is moved and updated three times per frame, once on each path, so
				// one emitter spawns from three moving points. Each update gets a third of the
				// frame: a 30 ms frame gives three updates of 10.
				int x1 = FixedMath.multiply( Renderer.sin( wavePhase ), Renderer.cos( wavePhase / 2 ) );
				int y1 = FixedMath.multiply( Renderer.cos( wavePhase / 2 ), Renderer.cos( wavePhase ) );
				emitter.emitterPos.x = FixedMath.multiply( x1, radiusX );
				emitter.emitterPos.x += FixedMath.shiftLeft( screenWidth / 2 );
				emitter.emitterPos.y = FixedMath.multiply( y1, radiusY );
				emitter.emitterPos.y += FixedMath.shiftLeft( screenHeight / 2 );
				emitter.update( deltaTime / 3 );
				int y2 = FixedMath.multiply( -Renderer.sin( wavePhase ), Renderer.cos( wavePhase ) );
				int x2 = FixedMath.multiply( Renderer.cos( wavePhase ), -Renderer.cos( wavePhase / 2 ) );
				emitter.emitterPos.x = FixedMath.multiply( x2, radiusX );
				emitter.emitterPos.x += FixedMath.shiftLeft( screenWidth / 2 );
				emitter.emitterPos.y = FixedMath.multiply( y2, radiusY );
				emitter.emitterPos.y += FixedMath.shiftLeft( screenHeight / 2 );
				emitter.update( deltaTime / 3 );
				int y3 = FixedMath.multiply( -Renderer.cos( wavePhase ), Renderer.cos( wavePhase ) );
				int x3 = FixedMath.multiply( -Renderer.cos( wavePhase / 3 ), -Renderer.cos( wavePhase / 2 ) );
				emitter.emitterPos.x = FixedMath.multiply( x3, radiusX );
				emitter.emitterPos.x += FixedMath.shiftLeft( screenWidth / 2 );
				emitter.emitterPos.y = FixedMath.multiply( y3, radiusY );
				emitter.emitterPos.y += FixedMath.shiftLeft( screenHeight / 2 );
				emitter.update( deltaTime / 3 );
				// Active is set only after positioning. In the else branch it is cleared, but the
				// emitter is still updated with the whole step.
				emitter.active = true;
			} else
			{
				emitter.active = false;
				emitter.update( deltaTime );
			}
			// Runs only in the ready state, so the hud animation and screen transitions stop while
			// a menu is open.
			Host.currentScreen.advanceTransition( deltaTime );
			hud.advance( deltaTime );
			return;
		}
		// Runs once per Host: the block ends by setting ready, so later calls take the branch
		// above.
		if ( resources.getState() == 2 )
		{
			Host host = this;
			new SpriteSheet( resources.loadImage( 2356738971049L ), 4, 4 );
			host.bottomImage = resources.loadImage( 2740664498189L );
			host.tileMap = resources.loadSprite( 2548133524334L );
			host.topImage = resources.loadImage( 2807279440721L );
			// The hud sheet is split 3 by 1 and advances a frame every 300 time units, through
			// hud.advance in update.
			host.hud = new SpriteSheet( resources.loadImage( 3063733652268L ), 3, 1 );
			host.hud.frameDelay = 300;
			// Three cloud bands, each placed just below the previous one (y plus image height).
			// Longer periods make lower bands cross more slowly, and the starting times stagger
			// them: band 0 begins 30000 of 70000 into its crossing.
			host.clouds = new Tile[3];
			host.clouds[0] = new Tile( host );
			host.clouds[0].image = resources.loadImage( 2870574015542L );
			host.clouds[0].period = 70000;
			host.clouds[0].time = 30000;
			host.clouds[0].y = 0;
			host.clouds[1] = new Tile( host );
			host.clouds[1].image = resources.loadImage( 2935666740658L );
			host.clouds[1].period = 100000;
			host.clouds[1].time = 60000;
			host.clouds[1].y = host.clouds[0].y + host.clouds[0].image.getHeight();
			host.clouds[1].visible = false;
			host.clouds[2] = new Tile( host );
			host.clouds[2].image = resources.loadImage( 2999590462109L );
			host.clouds[2].period = 160000;
			host.clouds[2].time = 80000;
			host.clouds[2].y = host.clouds[1].y + host.clouds[1].image.getHeight();
			// allocate must come before load, since load fills the slots that allocate sizes from
			// sharedKeyIds.length.
			GameState.progressTracker.allocate( sharedKeyIds.length );
			GameState.progressTracker.load( Game.resources, sharedKeyIds, sharedKeyIndices );
			GameState.playEffect( 0, -1 );
			// Every ItemMenu registers the host so its choices reach onSelect. onSelect treats
			// selectedIndex 2, the third entry of the three-entry menus, as the confirming choice.
			host.confirmMenu = new ItemMenu( new Text[] { Resources.texts[12] , Resources.texts[2] , Resources.texts[1] } );
			host.confirmMenu.addListener( host );
			host.confirmMenu.useStripes = true;
			host.newMatchMenu = new ItemMenu( new Text[] { Resources.texts[67] , Resources.texts[2] , Resources.texts[1] } );
			host.newMatchMenu.addListener( host );
			host.newMatchMenu.useStripes = true;
			host.pauseMenu = new ItemMenu( new Text[] { Resources.texts[7] , Resources.texts[10] } );
			host.pauseMenu.addListener( host );
			host.pauseMenu.useStripes = true;
			host.quitMatchMenu = new ItemMenu( new Text[] { Resources.texts[85] , Resources.texts[2] , Resources.texts[1] } );
			host.quitMatchMenu.addListener( host );
			host.quitMatchMenu.useStripes = true;
			// The rate menu's first entry comes from GameMidlet.portalTitle when the portal is
			// enabled, and from the text table otherwise.
			if ( !GameMidlet.portalEnabled )
			{
				host.rateMenu = new ItemMenu( new Text[] { Resources.texts[91] , Resources.texts[2] , Resources.texts[1] } );
			} else
			{
				host.rateMenu = new ItemMenu( new Text[] { new Text( GameMidlet.portalTitle.toCharArray() ) , Resources.texts[2] , Resources.texts[1] } );
			}
			host.rateMenu.addListener( host );
			host.rateMenu.useStripes = true;
			// connectMenu exists only with the portal enabled and stays null otherwise.
			if ( GameMidlet.portalEnabled )
			{
				host.connectMenu = new ItemMenu( new Text[] { new Text( GameMidlet.connectTitle.toCharArray() ) , Resources.texts[2] , Resources.texts[1] } );
				host.connectMenu.addListener( host );
				host.connectMenu.useStripes = true;
			}
			host.emitter = new ParticleEmitter( 80, Game.resources.loadSprite( 2097385664178L ) );
			host.emitter.spawnCount = 1;
			host.emitter.lifetime = 1500;
			host.emitter.offset = new Point( 85, 85 );
			host.emitter.looping = true;
			host.emitter.speed = 4;
			host.emitter.active = false;
			// The first constructor argument of each screen is its parent. Back navigation in
			// onScreenRequest, onScreenAction and handle walks these links, and rootPanel's null
			// parent makes a back request there send event 2.
			host.rootPanel = new PageCarousel( null, Resources.texts[14] );
			subPanel = new PageCarousel( host.rootPanel, Resources.texts[30] );
			host.levelPanel = new PageCarousel( subPanel, Resources.texts[39] );
			host.listPanel = new PageCarousel( subPanel, Resources.texts[38] );
			host.gamePanel = new PageCarousel( subPanel, Resources.texts[37] );
			host.detailPanel = new PageCarousel( host.gamePanel, Resources.texts[51] );
			host.levelSelectView = new NameEntryScreen( host.detailPanel, Resources.texts[37] );
			host.gameTicker = new ResultScreen( host.levelPanel, Resources.texts[56] );
			host.statsView = new OptionsScreen( host.gamePanel, Resources.texts[37] );
			host.mapView = new MapScreen( host.gamePanel, Resources.texts[37] );
			host.levelView = new MessageScreen( host.mapView, Resources.texts[37] );
			host.settingsPanel = new PageCarousel( host.rootPanel, Resources.texts[34] );
			host.recordsPanel = new PageCarousel( host.rootPanel, Resources.texts[31] );
			host.soundPanel = new PageCarousel( host.recordsPanel, Resources.texts[31] );
			host.musicPanel = new PageCarousel( host.recordsPanel, Resources.texts[31] );
			host.choicePanel = new LabelScreen( host.musicPanel, Resources.texts[31] );
			host.confirmPanel = new PageBox( host.soundPanel, Resources.texts[31] );
			host.infoPage = new Widget( host.settingsPanel, Resources.texts[18], Resources.texts[82], true );
			host.aboutPage = new Widget( host.rootPanel, Resources.texts[33], Resources.texts[81], true );
			host.helpPage = new Widget( host.rootPanel, Resources.texts[32], Resources.texts[83], false );
			host.moreGamesPage = new Widget( host.rootPanel, Resources.texts[35], Resources.texts[84], false );
			// The third Marker argument is the screen that handle's fallback branch opens. Markers
			// given null are handled by their own branches in handle.
			host.buttonPlay = new Marker( 0, Resources.texts[42], null, host );
			host.buttonLevel = new Marker( 4, Resources.texts[44], null, host );
			host.buttonNext = new Marker( 1, Resources.texts[45], null, host );
			host.buttonBack = new Marker( 2, Resources.texts[43], null, host );
			host.buttonStart = new Marker( 5, Resources.texts[40], null, host );
			host.buttonHelp = new Marker( 6, Resources.texts[47], null, host );
			host.buttonQuit = new Marker( 3, Resources.texts[46], null, host );
			host.buttonLevelsOpen = new Marker( 14, Resources.texts[37], host.gamePanel, host );
			host.buttonMapOpen = new Marker( 7, Resources.texts[38], host.listPanel, host );
			host.buttonStatsOpen = new Marker( 9, Resources.texts[39], host.levelPanel, host );
			host.buttonSettingsOpen = new Marker( 17, Resources.texts[30], subPanel, host );
			host.buttonSoundOpen = new Marker( 14, Resources.texts[31], host.recordsPanel, host );
			host.buttonMusicOpen = new Marker( 13, Resources.texts[32], host.helpPage, host );
			host.buttonChoiceOpen = new Marker( 18, Resources.texts[33], host.aboutPage, host );
			host.buttonShopOpen = new Marker( 11, Resources.texts[34], host.settingsPanel, host );
			host.buttonMoreGames = new Marker( 15, Resources.texts[35], host.moreGamesPage, host );
			host.buttonExit = new Marker( 8, Resources.texts[36], null, host );
			host.buttonNewMatch = new Marker( 19, Resources.texts[50] , host.detailPanel, host );
			host.buttonResume = new Marker( 10, Resources.texts[5], null, host );
			host.buttonEasy = new Marker( 12, Resources.texts[52], null, host );
			host.buttonNormal = new Marker( 20, Resources.texts[53], null, host );
			host.buttonHard = new Marker( 16, Resources.texts[54], null, host );
			host.buttonSound = new Marker( 0, GameState.getSoundLabel(), null, host );
			host.buttonResetData = new Marker( 9, Resources.texts[62], null, host );
			new Marker( 13, Resources.texts[18], host.infoPage, host );
			host.buttonMainMenu = new Marker( 14, Resources.texts[37], host.soundPanel, host );
			host.buttonOptions = new Marker( 7, Resources.texts[38], host.musicPanel, host );
			host.buttonResetData.active = false;
			host.buttonSound.active = false;
			host.buttonExit.active = false;
			host.buttonNewMatch.active = false;
			host.mapView.skipOnEnd = true;
			host.gameTicker.showFooter = false;
			host.statsView.showFooter = false;
			host.infoPage.active = false;
			host.aboutPage.active = false;
			host.helpPage.active = false;
			host.choicePanel.active = false;
			host.confirmPanel.active = false;
			// With gameMoreFlag 1 this marker is deactivated. handle's branch for flag 1 raises
			// Game.showMoreGames.
			if ( GameState.gameMoreFlag == 1 )
			{
				host.buttonMoreGames.active = false;
			}
			// The seven game markers are shared by levelPanel, listPanel and musicPanel in the
			// same order. handle tells musicPanel apart by comparing currentScreen.
			host.levelPanel.pages.addElement( host.buttonStart );
			host.levelPanel.pages.addElement( host.buttonBack );
			host.levelPanel.pages.addElement( host.buttonPlay );
			host.levelPanel.pages.addElement( host.buttonLevel );
			host.levelPanel.pages.addElement( host.buttonNext );
			host.levelPanel.pages.addElement( host.buttonHelp );
			host.levelPanel.pages.addElement( host.buttonQuit );
			host.listPanel.pages.addElement( host.buttonStart );
			host.listPanel.pages.addElement( host.buttonBack );
			host.listPanel.pages.addElement( host.buttonPlay );
			host.listPanel.pages.addElement( host.buttonLevel );
			host.listPanel.pages.addElement( host.buttonNext );
			host.listPanel.pages.addElement( host.buttonHelp );
			host.listPanel.pages.addElement( host.buttonQuit );
			subPanel.pages.addElement( host.buttonLevelsOpen );
			subPanel.pages.addElement( host.buttonMapOpen );
			subPanel.pages.addElement( host.buttonStatsOpen );
			host.rootPanel.pages.addElement( host.buttonSettingsOpen );
			// The more-games marker is inserted only with the portal enabled, so every later root
			// marker's page index moves up by one in that case.
			if ( GameMidlet.portalEnabled )
			{
				host.rootPanel.pages.addElement( host.buttonMoreGames );
			}
			host.rootPanel.pages.addElement( host.buttonSoundOpen );
			host.rootPanel.pages.addElement( host.buttonMusicOpen );
			host.rootPanel.pages.addElement( host.buttonChoiceOpen );
			host.rootPanel.pages.addElement( host.buttonShopOpen );
			host.rootPanel.pages.addElement( host.buttonExit );
			host.gamePanel.pages.addElement( host.buttonNewMatch );
			host.gamePanel.pages.addElement( host.buttonResume );
			// The difficulty markers are shared by detailPanel and soundPanel. handle() sets a
			// leaderboard mode on detailPanel and opens confirmPanel on soundPanel.
			host.detailPanel.pages.addElement( host.buttonEasy );
			host.detailPanel.pages.addElement( host.buttonNormal );
			host.detailPanel.pages.addElement( host.buttonHard );
			host.settingsPanel.pages.addElement( host.buttonSound );
			host.settingsPanel.pages.addElement( host.buttonResetData );
			host.recordsPanel.pages.addElement( host.buttonMainMenu );
			host.recordsPanel.pages.addElement( host.buttonOptions );
			host.soundPanel.pages.addElement( host.buttonEasy );
			host.soundPanel.pages.addElement( host.buttonNormal );
			host.soundPanel.pages.addElement( host.buttonHard );
			host.musicPanel.pages.addElement( host.buttonStart );
			host.musicPanel.pages.addElement( host.buttonBack );
			host.musicPanel.pages.addElement( host.buttonPlay );
			host.musicPanel.pages.addElement( host.buttonLevel );
			host.musicPanel.pages.addElement( host.buttonNext );
			host.musicPanel.pages.addElement( host.buttonHelp );
			host.musicPanel.pages.addElement( host.buttonQuit );
			// Layout must follow the addElement calls, since it works from each panel's current
			// pages.
			host.levelPanel.layoutPages();
			subPanel.layoutPages();
			host.rootPanel.layoutPages();
			host.gamePanel.layoutPages();
			host.detailPanel.layoutPages();
			host.settingsPanel.layoutPages();
			host.listPanel.layoutPages();
			host.recordsPanel.layoutPages();
			host.soundPanel.layoutPages();
			host.musicPanel.layoutPages();
			// These positions are the indices MainScreen.selectedItem refers to: rootPanel is 0,
			// subPanel 1, levelPanel 2, and so on up to moreGamesPage at 19.
			host.screens.addElement( host.rootPanel );
			host.screens.addElement( subPanel );
			host.screens.addElement( host.levelPanel );
			host.screens.addElement( host.gamePanel );
			host.screens.addElement( host.detailPanel );
			host.screens.addElement( host.levelSelectView );
			host.screens.addElement( host.levelView );
			host.screens.addElement( host.gameTicker );
			host.screens.addElement( host.statsView );
			host.screens.addElement( host.mapView );
			host.screens.addElement( host.settingsPanel );
			host.screens.addElement( host.listPanel );
			host.screens.addElement( host.recordsPanel );
			host.screens.addElement( host.soundPanel );
			host.screens.addElement( host.musicPanel );
			host.screens.addElement( host.confirmPanel );
			host.screens.addElement( host.infoPage );
			host.screens.addElement( host.aboutPage );
			host.screens.addElement( host.helpPage );
			host.screens.addElement( host.moreGamesPage );
			// Only keyIds are released here, after their images and sprites have been taken.
			// sharedKeyIds stay loaded for progressTracker.
			Game.resources.release( host.keyIds );
			// This is set only after every field above is assigned, because update and paint
			// dereference those fields once it is true.
			host.ready = true;
			host.wavePhase = 0;
			// Restores a saved position once. For example, selectedItem 2 and selectedSub 3 reopen
			// levelPanel on page 3. Both values are then reset to -1 so the next setup does not
			// restore again.
			if ( MainScreen.selectedItem != -1 )
			{
				Host.currentScreen = (TransitionScreen)host.screens.elementAt( MainScreen.selectedItem );
				if ( Host.currentScreen.getClass() == PageCarousel.class )
				{
					( (PageCarousel)Host.currentScreen ).currentPage = MainScreen.selectedSub;
					( (PageCarousel)Host.currentScreen ).layoutPages();
					( (PageCarousel)Host.currentScreen ).reset();
				}
				MainScreen.selectedItem = -1;
				MainScreen.selectedSub = -1;
				return;
			}
		} else
		{
			// Before setup, the loader's progress is copied into the loading screen, which is
			// updated in place of the menus.
			MainScreen.gameScreen.progress = resources.getProgress();
			MainScreen.gameScreen.update( deltaTime );
		}
	}

	public final void paint( Graphics graphics )
	{
		// Both overlays share the lazily loaded background. If createImage throws, the stack trace
		// is printed and backImage stays null.
		if ( Game.showMoreGames || Game.showNotice )
		{
			if ( backImage == null )
			{
				try
				{
					backImage = Image.createImage( "/back.png" );
				}
				catch ( IOException exception )
				{
					exception.printStackTrace();
				}
			}
			graphics.setColor( 0x000000 );
			graphics.setClip( 0, 0, screenWidth, screenHeight );
			graphics.drawImage( backImage, 0, 0, 0 );
		}
		int fontHeight = GameState.font.getHeight();
		// Lines are wrapped to screenWidth - 100 and centred. Shift binds looser than minus, so x
		// is (screenWidth - width) / 2: 240 wide and a 100-pixel line gives 70. Rows start 50
		// above the middle and step by fontHeight + 5, so a height of 320 and a font of 15 put
		// rows at 110, 130 and so on.
		if ( Game.showMoreGames )
		{
			graphics.setColor( 0xFFFFFF );
			graphics.setFont( GameState.font );
			String[] lines;
			if ( ( lines = TextWrapper.wrapText( Game.moreGamesText, GameState.font, screenWidth - 100 ) ) != null )
			{
				for ( int index = 0; index < lines.length; ++index )
				{
					Text line = new Text( lines[index] );
					int stringWidth = GameState.font.stringWidth( line.toString() );
					GameState.textRenderer.drawText( graphics, screenWidth - stringWidth >> 1, ( screenHeight >> 1 ) - 50 + ( fontHeight + 5 ) * index, line );
				}
			}
			// The soft-key labels sit on the bottom row: the left one 5 px from the left edge, the
			// right one right-aligned 5 px from the right edge.
			GameState.textRenderer.drawText( graphics, 5, screenHeight - fontHeight, new Text( Game.leftSoftKey ) );
			int stringWidth = GameState.font.stringWidth( new Text( Game.rightSoftKey ).toString() );
			GameState.textRenderer.drawText( graphics, screenWidth - stringWidth - 5, screenHeight - fontHeight, new Text( Game.rightSoftKey ) );
			return;
		}
		if ( Game.showNotice )
		{
			graphics.setColor( 0xFFFFFF );
			graphics.setFont( GameState.font );
			String[] lines;
			// Unlike the more-games overlay, this wraps to the clip width rather than screenWidth.
			if ( ( lines = TextWrapper.wrapText( Game.noticeText, graphics.getFont(), graphics.getClipWidth() - 100 ) ) != null )
			{
				for ( int index = 0; index < lines.length; ++index )
				{
					Text line = new Text( lines[index] );
					int stringWidth = GameState.font.stringWidth( line.toString() );
					GameState.textRenderer.drawText( graphics, screenWidth - stringWidth >> 1, ( screenHeight >> 1 ) - 50 + ( fontHeight + 5 ) * index, line );
				}
			}
			GameState.textRenderer.drawText( graphics, 5, screenHeight - fontHeight, new Text( Game.leftSoftKey ) );
			int stringWidth = GameState.font.stringWidth( new Text( Game.noticeRightKey ).toString() );
			GameState.textRenderer.drawText( graphics, screenWidth - stringWidth - 5, screenHeight - fontHeight, new Text( Game.noticeRightKey ) );
			return;
		}
		// The exit overlay clears to black instead of drawing backImage, and it is checked after
		// the other two, so those take precedence when more than one flag is set.
		if ( Game.showExit )
		{
			graphics.setColor( 0 );
			graphics.fillRect( 0, 0, graphics.getClipWidth(), graphics.getClipHeight() );
			graphics.setColor( 0xFFFFFF );
			graphics.setFont( GameState.font );
			String[] lines;
			if ( ( lines = TextWrapper.wrapText( Game.exitText, graphics.getFont(), graphics.getClipWidth() - 100 ) ) != null )
			{
				for ( int index = 0; index < lines.length; ++index )
				{
					Text line = new Text( lines[index] );
					int stringWidth = GameState.font.stringWidth( line.toString() );
					GameState.textRenderer.drawText( graphics, screenWidth - stringWidth >> 1, ( screenHeight >> 1 ) - 50 + ( fontHeight + 5 ) * index, line );
				}
			}
			GameState.textRenderer.drawText( graphics, 5, screenHeight - fontHeight, new Text( Game.exitLeftKey ) );
			int stringWidth = GameState.font.stringWidth( new Text( Game.exitRightKey ).toString() );
			GameState.textRenderer.drawText( graphics, screenWidth - stringWidth - 5, screenHeight - fontHeight, new Text( Game.exitRightKey ) );
			return;
		}
		// Reached only when no overlay is showing, so the background image is dropped and loaded
		// again next time.
		backImage = null;
		if ( ready )
		{
			// The sky fills the space above bottomImage, and topImage sits directly on top of it.
			// A height of 320 with a 100-pixel bottom image gives sky from 0 to 220; a 40-pixel
			// top image is then drawn at 180.
			int skyHeight = screenHeight - bottomImage.getHeight();
			graphics.setColor( 0xD36024 );
			graphics.fillRect( 0, 0, screenWidth, skyHeight );
			for ( int index = 0; index < clouds.length; ++index )
			{
				Tile cloud = clouds[index];
				graphics.drawImage( cloud.image, cloud.x, cloud.y, 0 );
			}
			graphics.drawImage( bottomImage, 0, skyHeight, 0 );
			int topY = skyHeight - topImage.getHeight();
			graphics.drawImage( topImage, 0, topY, 0 );
			// Drawing order is back to front: sky, clouds, ground, hud, particles, current screen,
			// then the menu last so it covers everything.
			hud.draw( graphics, 93, screenHeight - hud.frameHeight - 4 );
			emitter.paint( graphics );
			currentScreen.paint( graphics );
			if ( activeMenu != null )
			{
				activeMenu.render( graphics );
			}
			return;
		} else
		{
			MainScreen.gameScreen.paint( graphics );
			return;
		}
	}

	/**
	 * This handles back requests. Leaving gameTicker during an active leaderboard goes to mapView.
	 * Leaving mapView opens quitMatchMenu instead of navigating.
	 */
	public final void onScreenRequest( TransitionScreen screen )
	{
		// Backing out of the root screen sends event 2 instead of navigating.
		if ( screen.parent == null )
		{
			notifyListeners( 2, null );
			return;
		}
		if ( screen == gameTicker && Leaderboard.isRunning() )
		{
			currentScreen = mapView;
			mapView.reset();
			return;
		}
		if ( screen == mapView )
		{
			activeMenu = quitMatchMenu;
			return;
		}
		// Default back step: move to the parent and reset it so its transition restarts.
		currentScreen = screen.parent;
		currentScreen.reset();
	}

	/**
	 * Called when a screen confirms. The branches chain name entry, level intro, game, results and
	 * map together through the Leaderboard round.
	 */
	public final void onScreenAction( TransitionScreen screen )
	{
		// Stores the entered name as the run label and shows levelView with the marker for the
		// current round's game code.
		if ( screen == levelSelectView )
		{
			levelView.marker = getButtonForCode( Leaderboard.roundGames[Leaderboard.instance.round] );
			Leaderboard.instance.label = levelSelectView.buildName();
			currentScreen = levelView;
			currentScreen.reset();
			return;
		}
		// The results screen leads to statsView, listPanel or levelPanel depending on the battle's
		// playMode. Any other mode keeps gameTicker and just resets it.
		if ( screen == gameTicker )
		{
			GameScene scene;
			if ( ( scene = MainScreen.battleScreen ).playMode == 0 )
			{
				currentScreen = statsView;
			} else if ( scene.playMode == 1 )
			{
				currentScreen = listPanel;
			} else if ( scene.playMode == 2 )
			{
				currentScreen = levelPanel;
			}
			currentScreen.reset();
			return;
		}
		if ( screen == statsView )
		{
			currentScreen = mapView;
			currentScreen.reset();
			return;
		}
		if ( screen == mapView )
		{
			// The run ends once round passes the last index: with 5 round games, round 5 > 4
			// finishes the campaign, clears the leaderboard and returns to subPanel.
			if ( Leaderboard.instance.round > Leaderboard.roundGames.length - 1 )
			{
				GameState.finishCampaign();
				Leaderboard.instance = null;
				currentScreen = subPanel;
				currentScreen.reset();
				return;
			}
			levelView.marker = getButtonForCode( Leaderboard.roundGames[Leaderboard.instance.round] );
			currentScreen = levelView;
			currentScreen.reset();
			return;
		}
		if ( screen == levelView )
		{
			// handle runs first and clears inProgress while a run exists, so inProgress has to be
			// set to true after it. The chain below turns the marker back into its game code, the
			// reverse of getButtonForCode.
			handle( levelView.marker, 0 );
			Leaderboard.instance.inProgress = true;
			if ( levelView.marker == buttonPlay )
			{
				notifyListeners( 1001, new Integer( 0 ) );
				return;
			}
			if ( levelView.marker == buttonLevel )
			{
				notifyListeners( 1001, new Integer( 1 ) );
				return;
			}
			if ( levelView.marker == buttonNext )
			{
				notifyListeners( 1001, new Integer( 4 ) );
				return;
			}
			if ( levelView.marker == buttonBack )
			{
				notifyListeners( 1001, new Integer( 3 ) );
				return;
			}
			if ( levelView.marker == buttonStart )
			{
				notifyListeners( 1001, new Integer( 2 ) );
				return;
			}
			if ( levelView.marker == buttonHelp )
			{
				notifyListeners( 1001, new Integer( 5 ) );
				return;
			}
			if ( levelView.marker == buttonQuit )
			{
				notifyListeners( 1001, new Integer( 6 ) );
				return;
			}
		} else
		{
			// Any other screen simply returns to its parent on confirm.
			currentScreen = screen.parent;
			currentScreen.reset();
			return;
		}
	}

	/**
	 * Maps a game code from 0 to 6 to its marker and anything else to null. Example: 4 gives
	 * buttonNext. The same codes are sent with event 1001 and stored in choicePanel.stage by
	 * handle.
	 */
	public final Marker getButtonForCode( int i )
	{
		if ( i == 0 )
		{
			return buttonPlay;
		}
		if ( i == 1 )
		{
			return buttonLevel;
		}
		if ( i == 4 )
		{
			return buttonNext;
		}
		if ( i == 3 )
		{
			return buttonBack;
		}
		if ( i == 2 )
		{
			return buttonStart;
		}
		if ( i == 5 )
		{
			return buttonHelp;
		}
		if ( i == 6 )
		{
			return buttonQuit;
		}
		return null;
	}

	/**
	 * These values match the scene.playMode cases in onScreenAction: mode 1 returns to listPanel and
	 * mode 2 to levelPanel. Any other screen reports 0.
	 */
	public final int getPlayMode()
	{
		if ( currentScreen == levelPanel )
		{
			return 2;
		}
		if ( currentScreen == listPanel )
		{
			return 1;
		}
		return 0;
	}

	/**
	 * A nonzero action means back: go to the parent, or do nothing at the root. Action 0
	 * dispatches on the marker's identity.
	 */
	public final void handle( Marker marker, int action )
	{
		if ( action != 0 )
		{
			if ( currentScreen.parent != null )
			{
				currentScreen = currentScreen.parent;
				currentScreen.reset();
			}
			return;
		} else
		{
			// Pressing any marker during a running leaderboard clears its inProgress flag.
			// onScreenAction sets the flag again when the press starts a round.
			if ( Leaderboard.isRunning() )
			{
				Leaderboard.instance.inProgress = false;
			}
			if ( marker == buttonPlay )
			{
				// From musicPanel, the game markers only store their code in choicePanel.stage
				// and open it. A game starts only from the other panels.
				if ( currentScreen == musicPanel )
				{
					choicePanel.stage = 0;
					currentScreen = choicePanel;
					currentScreen.reset();
					return;
				}
				notifyListeners( 1001, new Integer( 0 ) );
				return;
			} else if ( marker == buttonLevel )
			{
				if ( currentScreen == musicPanel )
				{
					choicePanel.stage = 1;
					currentScreen = choicePanel;
					currentScreen.reset();
					return;
				}
				notifyListeners( 1001, new Integer( 1 ) );
				return;
			} else if ( marker == buttonNext )
			{
				if ( currentScreen == musicPanel )
				{
					choicePanel.stage = 4;
					currentScreen = choicePanel;
					currentScreen.reset();
					return;
				}
				notifyListeners( 1001, new Integer( 4 ) );
				return;
			} else if ( marker == buttonBack )
			{
				if ( currentScreen == musicPanel )
				{
					choicePanel.stage = 3;
					currentScreen = choicePanel;
					currentScreen.reset();
					return;
				}
				notifyListeners( 1001, new Integer( 3 ) );
				return;
			} else if ( marker == buttonStart )
			{
				if ( currentScreen == musicPanel )
				{
					choicePanel.stage = 2;
					currentScreen = choicePanel;
					currentScreen.reset();
					return;
				}
				notifyListeners( 1001, new Integer( 2 ) );
				return;
			} else if ( marker == buttonHelp )
			{
				if ( currentScreen == musicPanel )
				{
					choicePanel.stage = 5;
					currentScreen = choicePanel;
					currentScreen.reset();
					return;
				}
				notifyListeners( 1001, new Integer( 5 ) );
				return;
			} else if ( marker == buttonQuit )
			{
				if ( currentScreen == musicPanel )
				{
					choicePanel.stage = 6;
					currentScreen = choicePanel;
					currentScreen.reset();
					return;
				}
				notifyListeners( 1001, new Integer( 6 ) );
				return;
			} else if ( marker == buttonLevelsOpen )
			{
				// With no run, a new Leaderboard is created, name entry is initialised and
				// detailPanel opens for difficulty. With a run, gamePanel offers a new match or
				// resume.
				if ( Leaderboard.instance == null )
				{
					currentScreen = detailPanel;
					new Leaderboard();
					levelSelectView.init();
				} else
				{
					currentScreen = gamePanel;
				}
				currentScreen.reset();
				return;
			} else if ( marker == buttonSound )
			{
				// Cycles the sound level, relabels the marker to match and plays effect 0 as
				// audible feedback.
				GameState.cycleSoundLevel();
				buttonSound.label = GameState.getSoundLabel();
				GameState.playEffect( 0, -1 );
				return;
			} else if ( marker == buttonExit )
			{
				// Only raises the flag. paint shows the exit overlay from the next frame on.
				Game.showExit = true;
				System.out.println( "crlCanvas.showExit = true" );
				return;
			} else if ( marker == buttonResetData )
			{
				activeMenu = confirmMenu;
				return;
			} else if ( marker == buttonResume )
			{
				// This branch dereferences Leaderboard.instance, so it assumes a run exists.
				if ( Leaderboard.instance.label == null )
				{
					currentScreen = detailPanel;
					currentScreen.reset();
					return;
				} else
				{
					currentScreen = mapView;
					currentScreen.reset();
					return;
				}
			} else if ( marker == buttonMoreGames )
			{
				// gameMoreFlag 1 shows the text overlay and 2 opens the page. Any other value does
				// nothing.
				if ( GameState.gameMoreFlag == 1 )
				{
					Game.showMoreGames = true;
					System.out.println( "crlCanvas.showGMG1 = true" );
					return;
				} else if ( GameState.gameMoreFlag == 2 )
				{
					currentScreen = moreGamesPage;
					currentScreen.reset();
					return;
				}
				return;
			} else if ( marker == buttonEasy )
			{
				// On detailPanel the three difficulty markers set difficulty 0, 1 or 2 and move on
				// to name entry. Elsewhere they only pass the same index to confirmPanel.
				if ( currentScreen == detailPanel )
				{
					Leaderboard.instance.setDifficulty( 0 );
					currentScreen = levelSelectView;
					currentScreen.reset();
					return;
				}
				confirmPanel.selectedIndex = 0;
				currentScreen = confirmPanel;
				currentScreen.reset();
				return;
			} else if ( marker == buttonNormal )
			{
				if ( currentScreen == detailPanel )
				{
					Leaderboard.instance.setDifficulty( 1 );
					currentScreen = levelSelectView;
					currentScreen.reset();
					return;
				}
				confirmPanel.selectedIndex = 1;
				currentScreen = confirmPanel;
				currentScreen.reset();
				return;
			} else if ( marker == buttonHard )
			{
				if ( currentScreen == detailPanel )
				{
					Leaderboard.instance.setDifficulty( 2 );
					currentScreen = levelSelectView;
					currentScreen.reset();
					return;
				}
				confirmPanel.selectedIndex = 2;
				currentScreen = confirmPanel;
				currentScreen.reset();
				return;
			} else if ( marker == buttonNewMatch )
			{
				activeMenu = newMatchMenu;
				return;
			} else if ( marker.screen != null )
			{
				currentScreen = marker.screen;
				currentScreen.reset();
				return;
			}
			currentScreen.reset();
			return;
		}
	}

	/**
	 * Only action 0 confirms. Any other action just closes the active menu at the end.
	 */
	public final void onSelect( ItemMenu menu, int action )
	{
		if ( action == 0 )
		{
			if ( activeMenu == confirmMenu )
			{
				// A confirmation resets progress on settingsPanel and sends event 2 on rootPanel.
				// selectedIndex returns to 1 so the menu reopens on its second entry.
				if ( menu.selectedIndex == 2 )
				{
					if ( currentScreen == settingsPanel )
					{
						GameState.resetAllProgress();
					} else if ( currentScreen == rootPanel )
					{
						notifyListeners( 2, null );
					}
					menu.selectedIndex = 1;
				}
			} else if ( activeMenu == newMatchMenu )
			{
				// Confirming discards the current run by creating a new Leaderboard and going back
				// to difficulty choice.
				if ( menu.selectedIndex == 2 )
				{
					new Leaderboard();
					levelSelectView.init();
					currentScreen = detailPanel;
					currentScreen.reset();
					menu.selectedIndex = 1;
				}
			} else if ( activeMenu == rateMenu )
			{
				if ( menu.selectedIndex == 2 )
				{
					// Exceptions from platformRequest are ignored, and event 2 is sent either way.
					try
					{
						MainScreen.app.platformRequest( GameMidlet.portalUrl );
					}
					catch ( Exception exception )
					{
					}
					notifyListeners( 2, null );
				}
				activeMenu = null;
				return;
			} else if ( activeMenu == connectMenu )
			{
				if ( menu.selectedIndex == 2 )
				{
					System.out.println( "connect" );
					if ( !GameMidlet.portalEnabled )
					{
						try
						{
							MainScreen.app.platformRequest( GameState.moreGamesUrl );
						}
						catch ( Exception exception )
						{
						}
					} else
					{
						try
						{
							MainScreen.app.platformRequest( GameMidlet.connectUrl );
						}
						catch ( Exception exception )
						{
						}
					}
					notifyListeners( 2, null );
				} else
				{
					GameState.shutdown();
					GameState.progressTracker.close();
					GameMidlet.instance.destroyApp( false );
					GameMidlet.instance.notifyDestroyed();
					GameMidlet.instance = null;
				}
				activeMenu = null;
				return;
			} else if ( activeMenu == quitMatchMenu )
			{
				// Confirming leaves the map for gamePanel. Other choices just close the menu and
				// stay on mapView.
				if ( menu.selectedIndex == 2 )
				{
					menu.selectedIndex = 1;
					currentScreen = gamePanel;
					currentScreen.reset();
				}
			} else if ( activeMenu == pauseMenu )
			{
				// Sound paused by suspend() resumes on any confirming choice.
				GameState.progressTracker.resume();
			}
		}
		// Reached for every branch without its own return, so the menu always closes after a
		// choice.
		activeMenu = null;
	}

	public final void paintCenterLabel( Graphics graphics, int id )
	{
		// Centres frame 2 on centerKeyPos by subtracting half of frame properties 2 and 3: a
		// position of (120, 300) with properties 40 and 20 draws at (100, 290).
		int x = Renderer.centerKeyPos.x - tileMap.getFrameProperty( 2, 2 ) / 2;
		int y = Renderer.centerKeyPos.y - tileMap.getFrameProperty( 2, 3 ) / 2;
		tileMap.drawFrame( graphics, x, y, 2 );
	}

	public final void paintSideLabel( Graphics graphics, int id )
	{
		// Unlike the centre label, half of property 2 is added to x, so the frame sits to the
		// right of sideKeyPos: a position of (200, 300) with properties 40 and 20 draws at (220,
		// 290).
		int x = Renderer.sideKeyPos.x + tileMap.getFrameProperty( 3, 2 ) / 2;
		int y = Renderer.sideKeyPos.y - tileMap.getFrameProperty( 3, 3 ) / 2;
		tileMap.drawFrame( graphics, x, y, 3 );
	}

	/**
	 * Reverses the constructor and setup. Each screen's parent link is cleared before the vector
	 * is emptied, and screens is set to null, so any later access to it on this Host would fail.
	 */
	public final void release()
	{
		Game.resources.release( keyIds );
		Game.resources.release( sharedKeyIds );
		GameState.progressTracker.stopAll();
		instance = null;
		GameState.progressTracker.close();
		for ( int index = 0; index < screens.size(); ++index )
		{
			( (TransitionScreen)screens.elementAt( index ) ).clearParent();
		}
		screens.removeAllElements();
		screens = null;
	}
}
