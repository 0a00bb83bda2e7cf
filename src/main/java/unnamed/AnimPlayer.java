/*
 * Plays one sequence from an AnimPack. startSequence sets the range of sprite records and calls
 * loadFrame, which turns the current record into a map's cell range and a duration. renderFrame
 * then walks that cell range. It draws image cells with drawRegion and gathers kind-2 and kind-3
 * boxes into the tri and rect arrays, after which it advances the timer and possibly the frame.
 * The public fields double as scratch registers shared by these methods, and pack must be set
 * before any of them runs.
 */
package unnamed;

import calrarel.CalraRel;

public final class AnimPlayer
{
    /**
     * Must be assigned and loaded before startSequence, because every method indexes its tables
     * directly.
     */
    public AnimPack pack;
    public boolean finished;
    public boolean ignoreLimit;
    public boolean facingRight;
    public int palette;
    public int colour;
    public int width;
    public int height;
    public int x;
    public int y;
    public int halfWidth;
    public int halfHeight;
    /**
     * Used as scratch: first an image module index, then a drawRegion anchor, then a rectangle
     * type.
     */
    public int moduleId;
    public int unusedCounter;
    public short quadCount;
    public short rectCount;
    /**
     * The tri arrays hold the centre and half size of each kind-2 box found in the current map.
     * quadCount must stay below their length of 3.
     */
    public short[] triX;
    public short[] triY;
    public short[] triHalfWidth;
    public short[] triHalfHeight;
    /**
     * The rect arrays hold the same data for kind-3 boxes, plus a type, with rectCount counting
     * the slots in use.
     */
    public short[] rectX;
    public short[] rectY;
    public short[] rectHalfWidth;
    public short[] rectHalfHeight;
    public short[] rectType;
    /**
     * A frame whose sixth byte equals either entry is skipped. Because the byte is read as 0..255,
     * the value -1 matches nothing.
     */
    public int[] excludedIds;
    public int sequenceBase;
    public int loopCount;
    public int frameIndex;
    /**
     * Exclusive end: the first sprite record of the next sequence.
     */
    public int frameEnd;
    public int startCell;
    public int endCell;
    public int spriteId;
    public int spriteRef;
    public int cellPos;
    /**
     * Counts renderFrame calls since loadFrame, and it is compared with half of frameLength.
     */
    public int frameTimer;
    /**
     * Holds the record's duration byte, with 0 stored as -1, which means hold the frame.
     */
    public int frameLength;
    public int flipBits;
    public int transformBits;

    static
    {
        CalraRel.classLoaded("bz");
    }

    public AnimPlayer()
    {
        this.pack = null;
        this.finished = false;
        this.ignoreLimit = false;
        this.facingRight = true;
        this.palette = 0;
        this.unusedCounter = 0;
        this.quadCount = 0;
        this.rectCount = 0;
        this.triX = new short[3];
        this.triY = new short[3];
        this.triHalfWidth = new short[3];
        this.triHalfHeight = new short[3];
        this.rectX = new short[3];
        this.rectY = new short[3];
        this.rectHalfWidth = new short[3];
        this.rectHalfHeight = new short[3];
        this.rectType = new short[3];
        (this.excludedIds = new int[2])[0] = -1;
        this.excludedIds[1] = -1;
    }

    /**
     * originX and originY are the draw origin, and scrolled subtracts the camera from image parts only. A cell is 4
     * bytes (13-bit frame id plus 3 transform bits, then signed dx and dy). A frame is 6 bytes
     * (kind, x, y, w, h, exclusion id). A sprite record is 5 bytes (13-bit ref plus 3 flip bits,
     * duration, signed dx and dy).
     */
    public final void renderFrame(final int originX, final int originY, final boolean scrolled) {
        this.unusedCounter = this.frameIndex;
        this.quadCount = 0;
        this.rectCount = 0;
        // The box counts reset on every call, so the arrays describe only the map being drawn now.
        this.cellPos = this.startCell;
        while (this.cellPos < this.endCell) {
            // The low 13 bits of the cell's first two bytes, low byte first, pick the frame
            // record.
            this.spriteId = ((this.pack.cellData[this.cellPos * 4 + 0] & 0xFF | (this.pack.cellData[this.cellPos * 4 + 1] & 0xFF) << 8) & 0x1FFF);
            this.x = 0;
            if ((this.pack.frameData[this.spriteId * 6 + 5] & 0xFF) != this.excludedIds[0] && (this.pack.frameData[this.spriteId * 6 + 5] & 0xFF) != this.excludedIds[1]) {
                // The top three bits of sprite byte 1 are the record's flip flags. The top three
                // bits of cell byte 1 are that cell's transform.
                this.flipBits = (this.pack.spriteData[this.frameIndex * 5 + 1] & 0xFF) >> 5;
                this.transformBits = (this.pack.cellData[this.cellPos * 4 + 1] & 0xFF) >> 5;
                // Offsets are signed bytes, so the record's offset and the cell's offset are added
                // as they stand.
                this.x = this.pack.spriteData[this.frameIndex * 5 + 3] + this.pack.cellData[this.cellPos * 4 + 2];
                this.y = this.pack.spriteData[this.frameIndex * 5 + 4] + this.pack.cellData[this.cellPos * 4 + 3];
                // Facing left toggles the horizontal flip bit: 0 becomes 1 and 1 becomes 0.
                if (!this.facingRight) {
                    if ((this.flipBits & 0x1) == 0x0) {
                        this.flipBits |= 0x1;
                    }
                    else {
                        this.flipBits &= 0xFFFFFFFE;
                    }
                }
                // A vertical flip negates y and toggles transform bit 1, so a cell that is already
                // mirrored is drawn unmirrored.
                if ((this.flipBits & 0x2) != 0x0) {
                    this.y *= -1;
                    if ((this.transformBits & 0x2) != 0x0) {
                        this.transformBits &= 0xFFFFFFFD;
                    }
                    else {
                        this.transformBits |= 0x2;
                    }
                }
                // For example, a cell at dx 5 with transform 0, flipped horizontally, ends at x -5
                // with transform 1.
                if ((this.flipBits & 0x1) != 0x0) {
                    this.x *= -1;
                    if ((this.transformBits & 0x1) != 0x0) {
                        this.transformBits &= 0xFFFFFFFE;
                    }
                    else {
                        this.transformBits |= 0x1;
                    }
                }
                this.x += originX;
                this.y += originY;
                // When the kind byte has its high bit set, the cell is an image part. Its low 7
                // bits and the palette pick an image index from frameTable.
                if (((this.pack.frameData[this.spriteId * 6 + 0] & 0xFF) & 0x80) != 0x0) {
                    this.moduleId = ((this.pack.frameData[this.spriteId * 6 + 0] & 0xFF) & 0x7F);
                    this.colour = GameCanvas2.frameTable[this.moduleId][this.palette];
                    // Only logs the problem; drawing still goes ahead with images[0] if that entry
                    // exists.
                    if (this.colour == 0) {
                        CalraRel.out.println(new StringBuffer().append("module image : ").append(this.moduleId).append(" palette : ").append(this.palette).toString());
                    }
                    // 20 is TOP|LEFT and 24 is TOP|RIGHT in lcdui anchors, so a mirrored part is
                    // anchored by its right edge.
                    if (this.facingRight) {
                        this.moduleId = 20;
                    }
                    else {
                        this.moduleId = 24;
                    }
                    // Only image parts are shifted by the camera; box centres stay in unscrolled
                    // coordinates.
                    if (scrolled) {
                        this.x -= GameCanvas2.cameraX;
                        this.y -= GameCanvas2.cameraY;
                    }
                    // transformBits is 0..7 and selects the drawRegion transform through
                    // regionTransforms.
                    if (GameCanvas2.images[this.colour] != null) {
                        // Frame bytes 1 to 4 give the source region's x, y, width and height
                        // inside the image.
                        GameCanvas2.graphics.drawRegion(GameCanvas2.images[this.colour], this.pack.frameData[this.spriteId * 6 + 1] & 0xFF, this.pack.frameData[this.spriteId * 6 + 2] & 0xFF, this.pack.frameData[this.spriteId * 6 + 3] & 0xFF, this.pack.frameData[this.spriteId * 6 + 4] & 0xFF, GameCanvas2.regionTransforms[this.transformBits], this.x, this.y, this.moduleId);
                    }
                }
                else {
                    // Without the high bit, kind 2 becomes a tri box and kind 3 a rect box, and
                    // every other kind is ignored.
                    this.colour = ((this.pack.frameData[this.spriteId * 6 + 0] & 0xFF) & 0x7F);
                    if (this.colour == 2) {
                        // For example, w 20, h 10 and x,y 100,50 give a centre of 110,55 facing
                        // right and 90,55 facing left.
                        this.halfWidth = (this.pack.frameData[this.spriteId * 6 + 3] & 0xFF) / 2;
                        this.halfHeight = (this.pack.frameData[this.spriteId * 6 + 4] & 0xFF) / 2;
                        if (this.facingRight) {
                            this.triX[this.quadCount] = (short)(this.x + this.halfWidth);
                        }
                        else {
                            this.triX[this.quadCount] = (short)(this.x - this.halfWidth);
                        }
                        this.triY[this.quadCount] = (short)(this.y + this.halfHeight);
                        this.triHalfWidth[this.quadCount] = (short)this.halfWidth;
                        this.triHalfHeight[this.quadCount] = (short)this.halfHeight;
                        this.quadCount++;
                    }
                    else if (this.colour == 3) {
                        this.halfWidth = (this.pack.frameData[this.spriteId * 6 + 3] & 0xFF) / 2;
                        this.halfHeight = (this.pack.frameData[this.spriteId * 6 + 4] & 0xFF) / 2;
                        if (this.facingRight) {
                            this.rectX[this.rectCount] = (short)(this.x + this.halfWidth);
                        }
                        else {
                            this.rectX[this.rectCount] = (short)(this.x - this.halfWidth);
                        }
                        this.rectY[this.rectCount] = (short)(this.y + this.halfHeight);
                        this.rectHalfWidth[this.rectCount] = (short)this.halfWidth;
                        this.rectHalfHeight[this.rectCount] = (short)this.halfHeight;
                        // 12-bit value stored in the rectangle's colour bytes, mapped to a rect type
                        this.moduleId = ((this.pack.frameData[this.spriteId * 6 + 1] & 0xFF) | (this.pack.frameData[this.spriteId * 6 + 2] & 0xF) << 8);
                        // Values that match none of these cases pass through unchanged as the rect
                        // type.
                        if (this.moduleId == 3983) {
                            this.moduleId = 1;
                        }
                        else if (this.moduleId == 3855) {
                            this.moduleId = 2;
                        }
                        else if (this.moduleId == 2056) {
                            this.moduleId = 3;
                        }
                        else if (this.moduleId == 1028) {
                            this.moduleId = 4;
                        }
                        else if (this.moduleId == 4095) {
                            this.moduleId = 33;
                        }
                        else if (this.moduleId == 3276) {
                            this.moduleId = 34;
                        }
                        else if (this.moduleId == 2184) {
                            this.moduleId = 35;
                        }
                        else if (this.moduleId == 1092) {
                            this.moduleId = 36;
                        }
                        this.rectType[this.rectCount] = (short)this.moduleId;
                        this.rectCount++;
                    }
                }
                // Both branches advance cellPos, so an excluded cell cannot stall the loop.
                ++this.cellPos;
            }
            else {
                ++this.cellPos;
            }
        }
        // Timing advances only when no screen is open, or ignoreLimit is set, and gameState is
        // none of 50, 2, 3 or 64.
        if ((GameCanvas2.currentScreen == null || this.ignoreLimit) && GameCanvas2.gameState != 50 && GameCanvas2.gameState != 2 && GameCanvas2.gameState != 3 && GameCanvas2.gameState != 64) {
            ++this.frameTimer;
            // A held frame keeps counting frameTimer but never advances.
            if (this.frameLength == -1) {
                return;
            }
            // The frame advances once frameTimer exceeds half the duration. With frameLength 6,
            // the fourth render gives 4 > 3 and moves on.
            if (this.frameTimer > this.frameLength / 2) {
                ++this.frameIndex;
                ++this.loopCount;
                if (this.frameIndex < this.frameEnd) {
                    this.loadFrame();
                }
                else {
                    // Steps back to the last record and sets finished. Each later render repeats
                    // this step, so loopCount keeps rising while the frame stays put.
                    --this.frameIndex;
                    this.finished = true;
                }
            }
        }
    }
    
    /**
     * With seqOffsets 0, 4 and 9, sequence 1 plays records 4 to 8, and frameEnd is 9.
     */
    public final void startSequence(final int sequenceBase) {
        this.finished = false;
        this.sequenceBase = sequenceBase;
        this.frameIndex = (this.pack.seqOffsets[this.sequenceBase] & 0xFFFF);
        this.loopCount = 0;
        this.frameEnd = (this.pack.seqOffsets[this.sequenceBase + 1] & 0xFFFF);
        this.loadFrame();
    }
    
    public final void loadFrame() {
        // Sprite bytes 0 and 1, low byte first, give a 13-bit map index.
        this.spriteRef = ((this.pack.spriteData[this.frameIndex * 5 + 0] & 0xFF | (this.pack.spriteData[this.frameIndex * 5 + 1] & 0xFF) << 8) & 0x1FFF);
        // 8191 marks a jump to another frame of the current sequence
        if (this.spriteRef == 8191) {
            // The jump target is the sequence start plus byte 2. With start 4 and byte 2 equal to
            // 1, play moves to record 5. Only one jump is followed.
            this.frameIndex = (this.pack.seqOffsets[this.sequenceBase] & 0xFFFF) + (this.pack.spriteData[this.frameIndex * 5 + 2] & 0xFF);
            this.spriteRef = ((this.pack.spriteData[this.frameIndex * 5 + 0] & 0xFF | (this.pack.spriteData[this.frameIndex * 5 + 1] & 0xFF) << 8) & 0x1FFF);
        }
        this.frameTimer = 0;
        // The map's entries in mapOffsets bound the cells that renderFrame walks.
        this.startCell = (this.pack.mapOffsets[this.spriteRef] & 0xFFFF);
        this.endCell = (this.pack.mapOffsets[this.spriteRef + 1] & 0xFFFF);
        this.frameLength = (this.pack.spriteData[this.frameIndex * 5 + 2] & 0xFF);
        if (this.frameLength == 0) {
            this.frameLength = -1;
        }
    }
    
    public final void setFrameOffset(final int offset) {
        // The offset is relative to the current sequence's start and is not checked against
        // frameEnd.
        this.frameIndex = (this.pack.seqOffsets[this.sequenceBase] & 0xFFFF) + offset;
        this.loadFrame();
    }
    
    public final void seekFrame(final int frameIndex) {
        this.frameIndex = (this.pack.seqOffsets[this.sequenceBase] & 0xFFFF) + frameIndex;
        this.loadFrame();
        this.cellPos = this.startCell;
        // Reads the first cell of the new map, so that map must have at least one cell, and
        // records its frame's width and height.
        this.spriteId = ((this.pack.cellData[this.cellPos * 4 + 0] & 0xFF | (this.pack.cellData[this.cellPos * 4 + 1] & 0xFF) << 8) & 0x1FFF);
        this.width = (this.pack.frameData[this.spriteId * 6 + 3] & 0xFF);
        this.height = (this.pack.frameData[this.spriteId * 6 + 4] & 0xFF);
    }
    
    public final void clearExclusions() {
        this.excludedIds[0] = -1;
        this.excludedIds[1] = -1;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bz");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
