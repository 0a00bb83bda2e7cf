package calrarel;

import unnamed.Battle;
import unnamed.BitmapFont;
import unnamed.Box;
import unnamed.BuildingSprites;
import unnamed.ByteIntRecord;
import unnamed.DigitMatcher;
import unnamed.EntryTable;
import unnamed.GameMIDlet;
import unnamed.IntBuffer;
import unnamed.IntTriple;
import unnamed.ItemData;
import unnamed.ItemRecord;
import unnamed.KeyValue;
import unnamed.ListMenu;
import unnamed.MenuItem;
import unnamed.MenuNode;
import unnamed.MenuView;
import unnamed.MultiTapField;
import unnamed.NetworkConnection;
import unnamed.NumberBallView;
import unnamed.OffsetSprite;
import unnamed.PlayerInfo;
import unnamed.RecordBuffer;
import unnamed.ResourceLineReader;
import unnamed.SoundPlayer;
import unnamed.TextItem;
import unnamed.Timing;
import unnamed.Trig;
import unnamed.Unit;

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
		// Names are matched by exact, case-sensitive string comparison, tried top to bottom until
		// the first hit. A null name throws NullPointerException at this first comparison. A name
		// that matches no branch returns without doing anything and without any error, so a
		// misspelt or newly added class name is silently ignored until a branch is added here.
		// Every branch compares against a distinct string, so the order changes only how many
		// comparisons run before a match, never which routine is called.
		if(className.equals("c"))
			{
			BitmapFont.staticClinitSuperClone();
			}
		else if(className.equals("e"))
			{
			SoundPlayer.staticClinitSuperClone();
			}
		else if(className.equals("bt"))
			{
			ByteIntRecord.staticClinitSuperClone();
			}
		else if(className.equals("bv"))
			{
			MultiTapField.staticClinitSuperClone();
			}
		else if(className.equals("bw"))
			{
			RecordBuffer.staticClinitSuperClone();
			}
		else if(className.equals("a"))
			{
			Battle.staticClinitSuperClone();
			}
		else if(className.equals("bo"))
			{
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
		else if(className.equals("GameMIDlet"))
			{
			GameMIDlet.staticClinitSuperClone();
			}
		else if(className.equals("bu"))
			{
			ListMenu.staticClinitSuperClone();
			}
		else if(className.equals("bx"))
			{
			MenuView.staticClinitSuperClone();
			}
		else if(className.equals("by"))
			{
			NumberBallView.staticClinitSuperClone();
			}
		else if(className.equals("cd"))
			{
			BuildingSprites.staticClinitSuperClone();
			}
		else if(className.equals("ab"))
			{
			EntryTable.staticClinitSuperClone();
			}
		else if(className.equals("ah"))
			{
			MenuItem.staticClinitSuperClone();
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
		else if(className.equals("at"))
			{
			TextItem.staticClinitSuperClone();
			}
		else if(className.equals("ce"))
			{
			OffsetSprite.staticClinitSuperClone();
			}
		else if(className.equals("be"))
			{
			Trig.staticClinitSuperClone();
			}
		else if(className.equals("bi"))
			{
			ItemData.staticClinitSuperClone();
			}
		else if(className.equals("bk"))
			{
			ItemRecord.staticClinitSuperClone();
			}
		else if(className.equals("bm"))
			{
			IntTriple.staticClinitSuperClone();
			}
		else if(className.equals("cg"))
			{
			PlayerInfo.staticClinitSuperClone();
			}
		else if(className.equals("y"))
			{
			ResourceLineReader.staticClinitSuperClone();
			}
		else if(className.equals("z"))
			{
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
		// Same matching rules as reinitClass: exact, case-sensitive, first hit wins. A null name
		// throws NullPointerException here, and an unknown name is a silent no-op. The list of
		// names mirrors reinitClass entry for entry, so every class that can be reinitialized can
		// also be cleaned. A name added to one method needs the same entry in the other, or that
		// class gets only half of the cycle.
		if(className.equals("c"))
			{
			BitmapFont.staticSuperCleaningRoutine();
			}
		else if(className.equals("e"))
			{
			SoundPlayer.staticSuperCleaningRoutine();
			}
		else if(className.equals("bt"))
			{
			ByteIntRecord.staticSuperCleaningRoutine();
			}
		else if(className.equals("bv"))
			{
			MultiTapField.staticSuperCleaningRoutine();
			}
		else if(className.equals("bw"))
			{
			RecordBuffer.staticSuperCleaningRoutine();
			}
		else if(className.equals("a"))
			{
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
		else if(className.equals("GameMIDlet"))
			{
			GameMIDlet.staticSuperCleaningRoutine();
			}
		else if(className.equals("bu"))
			{
			ListMenu.staticSuperCleaningRoutine();
			}
		else if(className.equals("bx"))
			{
			MenuView.staticSuperCleaningRoutine();
			}
		else if(className.equals("by"))
			{
			NumberBallView.staticSuperCleaningRoutine();
			}
		else if(className.equals("cd"))
			{
			BuildingSprites.staticSuperCleaningRoutine();
			}
		else if(className.equals("ab"))
			{
			EntryTable.staticSuperCleaningRoutine();
			}
		else if(className.equals("ah"))
			{
			MenuItem.staticSuperCleaningRoutine();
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
		else if(className.equals("at"))
			{
			TextItem.staticSuperCleaningRoutine();
			}
		else if(className.equals("ce"))
			{
			OffsetSprite.staticSuperCleaningRoutine();
			}
		else if(className.equals("be"))
			{
			Trig.staticSuperCleaningRoutine();
			}
		else if(className.equals("bi"))
			{
			ItemData.staticSuperCleaningRoutine();
			}
		else if(className.equals("bk"))
			{
			ItemRecord.staticSuperCleaningRoutine();
			}
		else if(className.equals("bm"))
			{
			IntTriple.staticSuperCleaningRoutine();
			}
		else if(className.equals("cg"))
			{
			PlayerInfo.staticSuperCleaningRoutine();
			}
		else if(className.equals("y"))
			{
			ResourceLineReader.staticSuperCleaningRoutine();
			}
		else if(className.equals("z"))
			{
			KeyValue.staticSuperCleaningRoutine();
			}
		}
	}
