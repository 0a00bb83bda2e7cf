/*
 * Reads one animation pack from GameCanvas2.dataStream into five tables that AnimPlayer indexes:
 * 6-byte frame records, 4-byte cell records, map offsets, 5-byte sprite records and sequence
 * offsets. Each count is two bytes, low byte first. Offset tables are built as running sums of
 * one-byte lengths. For any path other than the basic pack, load opens the pak through
 * GameCanvas2.loadPak first and closes it only after every table has been read. reset drops all
 * tables and returns the object to the unloaded state.
 */
package unnamed;

import calrarel.CalraRel;

public final class AnimPack
{
    /**
     * Stays -1 until load finishes every table, so a failed load leaves the previous id in place.
     */
    public int id;
    public short frameCount;
    public byte[] frameData;
    public short cellCount;
    public byte[] cellData;
    public short mapCount;
    /**
     * Holds mapCount+1 entries, and entries i and i+1 bound the cell range of map i. For example,
     * lengths 3 and 2 give offsets 0, 3 and 5.
     */
    public short[] mapOffsets;
    public short spriteCount;
    public byte[] spriteData;
    public short seqCount;
    /**
     * Holds seqCount+1 entries, and entries i and i+1 bound the sprite records of sequence i.
     */
    public short[] seqOffsets;

    static
    {
        CalraRel.classLoaded("ca");
    }

    public AnimPack()
    {
        this.id = -1;
        this.frameData = null;
        this.cellData = null;
        this.mapOffsets = null;
        this.spriteData = null;
        this.seqOffsets = null;
    }

    public final void reset()
    {
        this.id = -1;
        this.frameCount = -1;
        this.frameData = null;
        this.cellCount = -1;
        this.cellData = null;
        this.mapCount = -1;
        this.mapOffsets = null;
        this.spriteCount = -1;
        this.spriteData = null;
        this.seqCount = -1;
        this.seqOffsets = null;
        // Runs after every array reference is dropped so that the collector can reclaim the old
        // tables.
        System.gc();
    }

    public final boolean load( final String path, final int id )
    {
        // the basic pack is read from the current stream without opening or closing it
        if( path != "/BASIC_ANIM.pak" )
        {
            GameCanvas2.loadPak( path, id );
        }
        try {
            // Low byte first, so bytes 0x10 and 0x01 give 272 frames and a 1632-byte table.
            this.frameCount = (short)( GameCanvas2.dataStream.read() | GameCanvas2.dataStream.read() << 8 );
            this.frameData = new byte[( this.frameCount & 0xFFFF ) * 6];
            final int read = GameCanvas2.dataStream.read( this.frameData, 0, ( this.frameCount & 0xFFFF ) * 6 );
            // A short read returns false, with earlier tables already replaced and id unchanged.
            if( read != ( this.frameCount & 0xFFFF ) * 6 )
            {
                return false;
            }
            this.cellCount = (short)( GameCanvas2.dataStream.read() | GameCanvas2.dataStream.read() << 8 );
            this.cellData = new byte[( this.cellCount & 0xFFFF ) * 4];
            final int read2 = GameCanvas2.dataStream.read( this.cellData, 0, ( this.cellCount & 0xFFFF ) * 4 );
            if( read2 != ( this.cellCount & 0xFFFF ) * 4 )
            {
                return false;
            }
            this.mapCount = (short)( GameCanvas2.dataStream.read() | GameCanvas2.dataStream.read() << 8 );
            this.mapOffsets = new short[( this.mapCount & 0xFFFF ) + 1];
            this.mapOffsets[0] = 0;
            for( int i = 1; i < ( this.mapCount & 0xFFFF ) + 1; ++i )
            {
                // Each byte is the unsigned length of the next map, added to the previous offset.
                this.mapOffsets[i] = (short)( ( this.mapOffsets[i - 1] & 0xFFFF ) + ( GameCanvas2.dataStream.read() & 0xFF ) );
            }
            this.spriteCount = (short)( GameCanvas2.dataStream.read() | GameCanvas2.dataStream.read() << 8 );
            this.spriteData = new byte[( this.spriteCount & 0xFFFF ) * 5];
            final int read3 = GameCanvas2.dataStream.read( this.spriteData, 0, ( this.spriteCount & 0xFFFF ) * 5 );
            if( read3 != ( this.spriteCount & 0xFFFF ) * 5 )
            {
                return false;
            }
            // This count masks both bytes, so a high low byte cannot spill into the upper half.
            this.seqCount = (short)( ( GameCanvas2.dataStream.read() & 0xFF ) | ( GameCanvas2.dataStream.read() & 0xFF ) << 8 );
            this.seqOffsets = new short[( this.seqCount & 0xFFFF ) + 1];
            this.seqOffsets[0] = 0;
            for( int j = 1; j < ( this.seqCount & 0xFFFF ) + 1; ++j )
            {
                this.seqOffsets[j] = (short)( ( this.seqOffsets[j - 1] & 0xFFFF ) + ( GameCanvas2.dataStream.read() & 0xFF ) );
            }
            // Reached only after all reads succeed, so the early returns and the catch leave the
            // pak open.
            if( path != "/BASIC_ANIM.pak" )
            {
                GameCanvas2.closePak();
            }
            this.id = id;
            return true;
        }
        catch( final Exception ex )
        {
            // Any exception from reading or allocation turns into a false result.
            return false;
        }
    }

    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("ca");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
