/*
 * Checks graphic dimensions and keeps a copy of the pixel data, sized from those dimensions.
 */
package cip.xml;

import cip.logger.Level;

/* this class holds a graphic item packet */
public final class XmlGraphicItem
{
	public final int width;
	public final int height;
	public final int depth;
	public final byte bitStream[];

	public XmlGraphicItem(int width, int height, int depth, byte[] bitStream) throws XmlParserException
	{
		int dataSize = 0;
		// All three zero means an empty item with no data; any mix of zero and nonzero values is
		// rejected below.
		if( (height == 0) && (width == 0) && (depth == 0) )
		{
			dataSize = 0;
		}
		else
		{
			if( (height == 0) || (width == 0) || (depth == 0) ) throw new XmlParserException("Graphic item must have all 0's or no 0's");
			if( (height < 0) || (width < 0) ) throw new XmlParserException("Graphic item dimensions must not be negative");
			if( (depth < 0) || (depth > 8) ) throw new XmlParserException("Graphic item depth must be between 1 and 8");
			// Long arithmetic keeps large products from overflowing before the size check.
			long pixels = (long)height * (long)width;
			// Pixels take depth bits each, and the size is rounded up: width 3, height 2, depth 2
			// gives 6 pixels and 12/8 = 1 byte, then 6 % 4 = 2 adds one, so 2 bytes.
			long size = (pixels * depth) / 8;
			if( (pixels % (8 / depth)) > 0 )
			{
				size++;
			}
			if( size > Integer.MAX_VALUE ) throw new XmlParserException("Graphic item data size too large");
			dataSize = (int)size;
		}
		// Short input only logs a warning, and only when WARN is enabled; longer input is cut to
		// the calculated size.
		if( bitStream.length < dataSize )
		{
			if( TraceDefaults.checkLevel(Level.WARN) )
			{
				TraceDefaults.traceInterface.warn(this.getClass().getName(), "?", "XmlGraphicItem:: Data size passed --(" + bitStream.length + ") LESS THAN Calculated Data size -(" + dataSize + ")\n");
			}
		}
		// the stored array always has the calculated size; shorter input leaves the rest zeroed
		int copySize = (bitStream.length < dataSize) ?bitStream.length :dataSize;
		this.bitStream = new byte[dataSize];
		System.arraycopy(bitStream, 0, this.bitStream, 0, copySize);
		this.width = width;
		this.height = height;
		this.depth = depth;
	}
}
