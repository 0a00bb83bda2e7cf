/*
 * Maps a class name string to a static routine on the matching class, using two parallel
 * dispatchers: reinitClass reaches each target's staticClinitSuperClone and cleanClass reaches its
 * staticSuperCleaningRoutine. Both walk an if/else-if chain of String.equals tests, so the first
 * exact match decides the call and at most one routine runs per call. Keys for classes in the
 * unnamed package are bare names, while keys for the stone and app packages carry the package
 * prefix. The class is abstract and has only static methods, so it is used without instances.
 * Neither method keeps state or returns a result, and a name that matches no key falls through
 * with no effect.
 */
package calrarel;

import app.ErrorReport;
import app.MainCanvas;
import stone.RollerGame;
import stone.RollerMIDlet;
import unnamed.AboutMenu;
import unnamed.AnimPack;
import unnamed.AnimPlayer;
import unnamed.Battle;
import unnamed.BitmapFont;
import unnamed.BlazingFists;
import unnamed.Box;
import unnamed.BuildingSprites;
import unnamed.ByteIntRecord;
import unnamed.Camera;
import unnamed.ChoiceMenu;
import unnamed.CreateGameMenu;
import unnamed.DigitMatcher;
import unnamed.EntryTable;
import unnamed.FightScreen;
import unnamed.Fighter;
import unnamed.FrameState;
import unnamed.FrameTables;
import unnamed.GameCanvas2;
import unnamed.GameLoop;
import unnamed.GameMIDlet;
import unnamed.GameScreen;
import unnamed.GameWorld;
import unnamed.HelpScreens;
import unnamed.IntBuffer;
import unnamed.IntTriple;
import unnamed.ItemData;
import unnamed.ItemRecord;
import unnamed.KeyInput;
import unnamed.KeyState;
import unnamed.KeyValue;
import unnamed.Level;
import unnamed.ListMenu;
import unnamed.LoadingScreen;
import unnamed.LogoManager;
import unnamed.MainMenu;
import unnamed.MapInfo;
import unnamed.MatchSettings;
import unnamed.MenuGamesList;
import unnamed.MenuItem;
import unnamed.MenuNode;
import unnamed.MenuScreen;
import unnamed.MenuView;
import unnamed.MessageBox;
import unnamed.MessageLog;
import unnamed.MultiTapField;
import unnamed.NetworkConnection;
import unnamed.NumberBallView;
import unnamed.OffsetSprite;
import unnamed.OptionListScreen;
import unnamed.PlayScreen;
import unnamed.PlayerData;
import unnamed.PlayerEntry;
import unnamed.PlayerInfo;
import unnamed.PlayerState;
import unnamed.PlayersListMenu;
import unnamed.ProfileEditor;
import unnamed.RacePanel;
import unnamed.RecordBuffer;
import unnamed.RegisterScreen;
import unnamed.ResourceCache;
import unnamed.ResourceLineReader;
import unnamed.Room;
import unnamed.RoomCreateMenu;
import unnamed.SoundPlayer;
import unnamed.SpriteCache;
import unnamed.TextInputScreen;
import unnamed.TextItem;
import unnamed.TextRenderer;
import unnamed.Timing;
import unnamed.Trig;
import unnamed.Unit;
import unnamed.UserRecord;
import unnamed.World;
import unnamed.cMIDlet;

/**
 * Re-initialization routines of the classes. 
 */
public abstract class ClassManager 
	{
	/**
	 * Calls the static re-initialization routine of the named class.
	 * 
	 * @param className the name of the class whose static fields are to
	 * be initialized.
	 * */
	public static void reinitClass(final String className)
		{
		// Every test calls equals on className, so a null argument throws NullPointerException
		// here before any routine runs. An empty or unknown string fails all 81 tests and the
		// method returns without effect. Matching is exact and case-sensitive, so "B" or " b"
		// match nothing.
		if(className.equals("b"))
			{
			// Because equals compares whole strings, "b" selects only this branch and never
			// catches longer keys that start with b, such as "bo" or "bq", which are tested
			// further down.
			FightScreen.staticClinitSuperClone();
			}
		else if(className.equals("BlazingFists"))
			{
			// Full simple class names like this one share the chain with the short keys, and
			// callers must pass exactly "BlazingFists", with no package prefix.
			BlazingFists.staticClinitSuperClone();
			}
		else if(className.equals("c"))
			{
			BitmapFont.staticClinitSuperClone();
			}
		else if(className.equals("d"))
			{
			ChoiceMenu.staticClinitSuperClone();
			}
		else if(className.equals("e"))
			{
			SoundPlayer.staticClinitSuperClone();
			}
		else if(className.equals("f"))
			{
			KeyInput.staticClinitSuperClone();
			}
		else if(className.equals("a"))
			{
			Battle.staticClinitSuperClone();
			}
		else if(className.equals("bo"))
			{
			// Trace: reinitClass("bo") fails the seven tests for "b", "BlazingFists", "c", "d",
			// "e", "f" and "a", then matches on the eighth and reaches Unit. No two keys are
			// equal, so their order only changes how many comparisons run, never which branch
			// wins.
			Unit.staticClinitSuperClone();
			}
		else if(className.equals("bq"))
			{
			MenuNode.staticClinitSuperClone();
			}
		else if(className.equals("bs"))
			{
			DigitMatcher.staticClinitSuperClone();
			}
		else if(className.equals("bt"))
			{
			ByteIntRecord.staticClinitSuperClone();
			}
		else if(className.equals("GameMIDlet"))
			{
			// The bare key "GameMIDlet" resolves, through the import of unnamed.GameMIDlet, to the
			// unnamed package class. The app package's class with the same simple name is reached
			// only by the separate "app.GameMIDlet" key below.
			GameMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("bu"))
			{
			ListMenu.staticClinitSuperClone();
			}
		else if(className.equals("bv"))
			{
			MultiTapField.staticClinitSuperClone();
			}
		else if(className.equals("bw"))
			{
			RecordBuffer.staticClinitSuperClone();
			}
		else if(className.equals("bx"))
			{
			MenuView.staticClinitSuperClone();
			}
		else if(className.equals("by"))
			{
			NumberBallView.staticClinitSuperClone();
			}
		else if(className.equals("stone.a"))
			{
			// The key "stone.a" is distinct from the bare "a" handled earlier by Battle, so
			// prefixed keys never collide with bare ones. RollerCanvas is written fully qualified
			// because this file has no import for it.
			stone.RollerCanvas.staticClinitSuperClone();
			}
		else if(className.equals("stone.b"))
			{
			RollerGame.staticClinitSuperClone();
			}
		else if(className.equals("stone.RollerMIDlet"))
			{
			// Here the text after the prefix is the class's own simple name, unlike "stone.a" and
			// "stone.b", which carry short names after the prefix.
			RollerMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("bz"))
			{
			AnimPlayer.staticClinitSuperClone();
			}
		else if(className.equals("ca"))
			{
			AnimPack.staticClinitSuperClone();
			}
		else if(className.equals("cb"))
			{
			Fighter.staticClinitSuperClone();
			}
		else if(className.equals("cMIDlet"))
			{
			cMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("cc"))
			{
			GameCanvas2.staticClinitSuperClone();
			}
		else if(className.equals("cd"))
			{
			BuildingSprites.staticClinitSuperClone();
			}
		else if(className.equals("aa"))
			{
			CreateGameMenu.staticClinitSuperClone();
			}
		else if(className.equals("ab"))
			{
			EntryTable.staticClinitSuperClone();
			}
		else if(className.equals("ac"))
			{
			ProfileEditor.staticClinitSuperClone();
			}
		else if(className.equals("ad"))
			{
			OptionListScreen.staticClinitSuperClone();
			}
		else if(className.equals("ae"))
			{
			TextRenderer.staticClinitSuperClone();
			}
		else if(className.equals("af"))
			{
			MenuGamesList.staticClinitSuperClone();
			}
		else if(className.equals("ag"))
			{
			TextInputScreen.staticClinitSuperClone();
			}
		else if(className.equals("ah"))
			{
			MenuItem.staticClinitSuperClone();
			}
		else if(className.equals("ai"))
			{
			MessageLog.staticClinitSuperClone();
			}
		else if(className.equals("aj"))
			{
			MainMenu.staticClinitSuperClone();
			}
		else if(className.equals("ak"))
			{
			GameWorld.staticClinitSuperClone();
			}
		else if(className.equals("al"))
			{
			NetworkConnection.staticClinitSuperClone();
			}
		else if(className.equals("am"))
			{
			Box.staticClinitSuperClone();
			}
		else if(className.equals("an"))
			{
			Timing.staticClinitSuperClone();
			}
		else if(className.equals("ao"))
			{
			IntBuffer.staticClinitSuperClone();
			}
		else if(className.equals("ap"))
			{
			FrameState.staticClinitSuperClone();
			}
		else if(className.equals("app.ErrorReport"))
			{
			// App keys carry the full package prefix, so passing just "ErrorReport" matches no key
			// and does nothing.
			ErrorReport.staticClinitSuperClone();
			}
		else if(className.equals("app.GameMIDlet"))
			{
			// The qualified call is required. The plain name GameMIDlet in this file is bound by
			// import to unnamed.GameMIDlet, so writing it unqualified here would reach the other
			// class's routine.
			app.GameMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("app.MainCanvas"))
			{
			MainCanvas.staticClinitSuperClone();
			}
		else if(className.equals("aq"))
			{
			MessageBox.staticClinitSuperClone();
			}
		else if(className.equals("ar"))
			{
			LogoManager.staticClinitSuperClone();
			}
		else if(className.equals("as"))
			{
			KeyState.staticClinitSuperClone();
			}
		else if(className.equals("at"))
			{
			TextItem.staticClinitSuperClone();
			}
		else if(className.equals("au"))
			{
			PlayersListMenu.staticClinitSuperClone();
			}
		else if(className.equals("av"))
			{
			PlayerState.staticClinitSuperClone();
			}
		else if(className.equals("aw"))
			{
			GameLoop.staticClinitSuperClone();
			}
		else if(className.equals("ax"))
			{
			MenuScreen.staticClinitSuperClone();
			}
		else if(className.equals("ay"))
			{
			LoadingScreen.staticClinitSuperClone();
			}
		else if(className.equals("az"))
			{
			PlayScreen.staticClinitSuperClone();
			}
		else if(className.equals("ce"))
			{
			// "ce" is tested between "az" and "ba" rather than beside the other c keys. Its
			// position only changes the comparison count, so keys need not be kept sorted when
			// entries are added.
			OffsetSprite.staticClinitSuperClone();
			}
		else if(className.equals("ba"))
			{
			GameScreen.staticClinitSuperClone();
			}
		else if(className.equals("bb"))
			{
			Camera.staticClinitSuperClone();
			}
		else if(className.equals("bc"))
			{
			World.staticClinitSuperClone();
			}
		else if(className.equals("bd"))
			{
			SpriteCache.staticClinitSuperClone();
			}
		else if(className.equals("be"))
			{
			Trig.staticClinitSuperClone();
			}
		else if(className.equals("bf"))
			{
			RegisterScreen.staticClinitSuperClone();
			}
		else if(className.equals("bg"))
			{
			Room.staticClinitSuperClone();
			}
		else if(className.equals("bh"))
			{
			RacePanel.staticClinitSuperClone();
			}
		else if(className.equals("bi"))
			{
			ItemData.staticClinitSuperClone();
			}
		else if(className.equals("bj"))
			{
			PlayerEntry.staticClinitSuperClone();
			}
		else if(className.equals("bk"))
			{
			ItemRecord.staticClinitSuperClone();
			}
		else if(className.equals("bl"))
			{
			RoomCreateMenu.staticClinitSuperClone();
			}
		else if(className.equals("bm"))
			{
			IntTriple.staticClinitSuperClone();
			}
		else if(className.equals("cf"))
			{
			MatchSettings.staticClinitSuperClone();
			}
		else if(className.equals("cg"))
			{
			PlayerInfo.staticClinitSuperClone();
			}
		else if(className.equals("ch"))
			{
			UserRecord.staticClinitSuperClone();
			}
		else if(className.equals("ci"))
			{
			MapInfo.staticClinitSuperClone();
			}
		else if(className.equals("cj"))
			{
			PlayerData.staticClinitSuperClone();
			}
		else if(className.equals("ck"))
			{
			FrameTables.staticClinitSuperClone();
			}
		else if(className.equals("cl"))
			{
			Level.staticClinitSuperClone();
			}
		else if(className.equals("cm"))
			{
			ResourceCache.staticClinitSuperClone();
			}
		else if(className.equals("cn"))
			{
			HelpScreens.staticClinitSuperClone();
			}
		else if(className.equals("co"))
			{
			AboutMenu.staticClinitSuperClone();
			}
		else if(className.equals("y"))
			{
			// "y" and "z" come last and cost 80 and 81 comparisons. Any name not in the chain also
			// runs all 81 before returning.
			ResourceLineReader.staticClinitSuperClone();
			}
		else if(className.equals("z"))
			{
			// The chain ends with no else branch, so an unmatched name is ignored silently rather
			// than reported. A caller cannot learn from this method whether any class was handled.
			KeyValue.staticClinitSuperClone();
			}
		}
	
	/**
	 * Calls the static cleaning routine of the named class.
	 * 
	 * @param className the name of the class whose static fields are to
	 * be cleared.
	 * */
	public static void cleanClass(final String className)
		{
		// Uses the same 81 keys, in the same order and mapped to the same classes, as reinitClass,
		// so a name accepted by one is accepted by the other. A class added to only one chain
		// could be re-initialized but never cleaned, or the reverse. A null name again throws
		// NullPointerException at this first test.
		if(className.equals("b"))
			{
			FightScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("BlazingFists"))
			{
			BlazingFists.staticSuperCleaningRoutine();
			}
		else if(className.equals("c"))
			{
			BitmapFont.staticSuperCleaningRoutine();
			}
		else if(className.equals("d"))
			{
			ChoiceMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("e"))
			{
			SoundPlayer.staticSuperCleaningRoutine();
			}
		else if(className.equals("f"))
			{
			KeyInput.staticSuperCleaningRoutine();
			}
		else if(className.equals("a"))
			{
			// As in reinitClass, "a" reaches Battle only as a bare name; "stone.a", further down,
			// goes to RollerCanvas.
			Battle.staticSuperCleaningRoutine();
			}
		else if(className.equals("bo"))
			{
			Unit.staticSuperCleaningRoutine();
			}
		else if(className.equals("bq"))
			{
			MenuNode.staticSuperCleaningRoutine();
			}
		else if(className.equals("bs"))
			{
			DigitMatcher.staticSuperCleaningRoutine();
			}
		else if(className.equals("bt"))
			{
			ByteIntRecord.staticSuperCleaningRoutine();
			}
		else if(className.equals("GameMIDlet"))
			{
			// Bare "GameMIDlet" again means the imported unnamed class; the app class is reached
			// at "app.GameMIDlet".
			GameMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("bu"))
			{
			ListMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("bv"))
			{
			MultiTapField.staticSuperCleaningRoutine();
			}
		else if(className.equals("bw"))
			{
			RecordBuffer.staticSuperCleaningRoutine();
			}
		else if(className.equals("bx"))
			{
			MenuView.staticSuperCleaningRoutine();
			}
		else if(className.equals("by"))
			{
			NumberBallView.staticSuperCleaningRoutine();
			}
		else if(className.equals("stone.a"))
			{
			// Fully qualified for the same reason as in reinitClass: stone.RollerCanvas has no
			// import here.
			stone.RollerCanvas.staticSuperCleaningRoutine();
			}
		else if(className.equals("stone.b"))
			{
			RollerGame.staticSuperCleaningRoutine();
			}
		else if(className.equals("stone.RollerMIDlet"))
			{
			RollerMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("bz"))
			{
			AnimPlayer.staticSuperCleaningRoutine();
			}
		else if(className.equals("ca"))
			{
			AnimPack.staticSuperCleaningRoutine();
			}
		else if(className.equals("cb"))
			{
			Fighter.staticSuperCleaningRoutine();
			}
		else if(className.equals("cMIDlet"))
			{
			cMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("cc"))
			{
			GameCanvas2.staticSuperCleaningRoutine();
			}
		else if(className.equals("cd"))
			{
			BuildingSprites.staticSuperCleaningRoutine();
			}
		else if(className.equals("aa"))
			{
			CreateGameMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("ab"))
			{
			EntryTable.staticSuperCleaningRoutine();
			}
		else if(className.equals("ac"))
			{
			ProfileEditor.staticSuperCleaningRoutine();
			}
		else if(className.equals("ad"))
			{
			OptionListScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("ae"))
			{
			TextRenderer.staticSuperCleaningRoutine();
			}
		else if(className.equals("af"))
			{
			MenuGamesList.staticSuperCleaningRoutine();
			}
		else if(className.equals("ag"))
			{
			TextInputScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("ah"))
			{
			MenuItem.staticSuperCleaningRoutine();
			}
		else if(className.equals("ai"))
			{
			MessageLog.staticSuperCleaningRoutine();
			}
		else if(className.equals("aj"))
			{
			MainMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("ak"))
			{
			GameWorld.staticSuperCleaningRoutine();
			}
		else if(className.equals("al"))
			{
			NetworkConnection.staticSuperCleaningRoutine();
			}
		else if(className.equals("am"))
			{
			Box.staticSuperCleaningRoutine();
			}
		else if(className.equals("an"))
			{
			Timing.staticSuperCleaningRoutine();
			}
		else if(className.equals("ao"))
			{
			IntBuffer.staticSuperCleaningRoutine();
			}
		else if(className.equals("ap"))
			{
			FrameState.staticSuperCleaningRoutine();
			}
		else if(className.equals("app.ErrorReport"))
			{
			ErrorReport.staticSuperCleaningRoutine();
			}
		else if(className.equals("app.GameMIDlet"))
			{
			// Must stay qualified, as in reinitClass, because the unqualified GameMIDlet names the
			// unnamed package class.
			app.GameMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("app.MainCanvas"))
			{
			MainCanvas.staticSuperCleaningRoutine();
			}
		else if(className.equals("aq"))
			{
			MessageBox.staticSuperCleaningRoutine();
			}
		else if(className.equals("ar"))
			{
			LogoManager.staticSuperCleaningRoutine();
			}
		else if(className.equals("as"))
			{
			KeyState.staticSuperCleaningRoutine();
			}
		else if(className.equals("at"))
			{
			TextItem.staticSuperCleaningRoutine();
			}
		else if(className.equals("au"))
			{
			PlayersListMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("av"))
			{
			PlayerState.staticSuperCleaningRoutine();
			}
		else if(className.equals("aw"))
			{
			GameLoop.staticSuperCleaningRoutine();
			}
		else if(className.equals("ax"))
			{
			MenuScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("ay"))
			{
			LoadingScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("az"))
			{
			PlayScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("ce"))
			{
			OffsetSprite.staticSuperCleaningRoutine();
			}
		else if(className.equals("ba"))
			{
			GameScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("bb"))
			{
			Camera.staticSuperCleaningRoutine();
			}
		else if(className.equals("bc"))
			{
			World.staticSuperCleaningRoutine();
			}
		else if(className.equals("bd"))
			{
			SpriteCache.staticSuperCleaningRoutine();
			}
		else if(className.equals("be"))
			{
			Trig.staticSuperCleaningRoutine();
			}
		else if(className.equals("bf"))
			{
			RegisterScreen.staticSuperCleaningRoutine();
			}
		else if(className.equals("bg"))
			{
			Room.staticSuperCleaningRoutine();
			}
		else if(className.equals("bh"))
			{
			RacePanel.staticSuperCleaningRoutine();
			}
		else if(className.equals("bi"))
			{
			ItemData.staticSuperCleaningRoutine();
			}
		else if(className.equals("bj"))
			{
			PlayerEntry.staticSuperCleaningRoutine();
			}
		else if(className.equals("bk"))
			{
			ItemRecord.staticSuperCleaningRoutine();
			}
		else if(className.equals("bl"))
			{
			RoomCreateMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("bm"))
			{
			IntTriple.staticSuperCleaningRoutine();
			}
		else if(className.equals("cf"))
			{
			// "cf" through "co" follow "bm" rather than the earlier c keys. As above, placement
			// affects only the number of equals calls before a match.
			MatchSettings.staticSuperCleaningRoutine();
			}
		else if(className.equals("cg"))
			{
			PlayerInfo.staticSuperCleaningRoutine();
			}
		else if(className.equals("ch"))
			{
			UserRecord.staticSuperCleaningRoutine();
			}
		else if(className.equals("ci"))
			{
			MapInfo.staticSuperCleaningRoutine();
			}
		else if(className.equals("cj"))
			{
			PlayerData.staticSuperCleaningRoutine();
			}
		else if(className.equals("ck"))
			{
			FrameTables.staticSuperCleaningRoutine();
			}
		else if(className.equals("cl"))
			{
			Level.staticSuperCleaningRoutine();
			}
		else if(className.equals("cm"))
			{
			ResourceCache.staticSuperCleaningRoutine();
			}
		else if(className.equals("cn"))
			{
			HelpScreens.staticSuperCleaningRoutine();
			}
		else if(className.equals("co"))
			{
			AboutMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("y"))
			{
			ResourceLineReader.staticSuperCleaningRoutine();
			}
		else if(className.equals("z"))
			{
			// As in reinitClass, the chain has no final else, so an unknown name leaves every
			// class's static state untouched and the method returns normally.
			KeyValue.staticSuperCleaningRoutine();
			}
		}
	}
