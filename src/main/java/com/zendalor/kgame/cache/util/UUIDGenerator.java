/*
 * Builds string ids from five hexadecimal fields joined by "-". The fields are a server id, a
 * value derived once from the class-load time, the high and low parts of the current millisecond
 * time, and a counter that wraps. setGameServerId must run before generate, otherwise the first
 * field is the literal text "null".
 */
package com.zendalor.kgame.cache.util;

import java.util.concurrent.atomic.AtomicInteger;

public class UUIDGenerator {

	private static final String sep = "-";
    private static final AtomicInteger COUNTER = new AtomicInteger();
    /**
     * The mask clears the low 8 bits of the load time, and the int cast keeps the low 32 bits, so
     * this field always ends in two zero hex digits.
     */
    private static final int JVM =(int) (System.currentTimeMillis() & (Long.parseLong("7fffffffffffff00", 16)));
    private static String _gameServerId;
    
    private static final int MAX_UNSIGN_SHORT_VALUE = 65535;
    
    public static void setGameServerId(int pGameServerId){
    	String serverIdStr = String.valueOf(pGameServerId);
    	short serverId = 0;
    	// An id above 65535 does not fit in 16 bits. The product_id system property is
    	// right-padded with zeros to the id's digit count and then subtracted: id 1000012 with
    	// product_id "1" gives "1000000", leaving 12. If the property is unset, productId.length()
    	// throws NullPointerException.
    	if(pGameServerId > MAX_UNSIGN_SHORT_VALUE){
    		// strip the product id prefix, padded with zeros to the id's length
    		String productId = System.getProperty("product_id");
    		int subLength = serverIdStr.length() - productId.length(); 
    		for(int i = 0; i < subLength; ++i){
    			productId = productId.concat("0");
    		}
    		// The short cast keeps only the low 16 bits of the difference.
    		serverId = (short)(pGameServerId - Integer.parseInt(productId));
    	}else{
    		serverId = (short)pGameServerId;
    	}
    	
    	_gameServerId = format(serverId);
    }
    
    /**
     * Unique in a millisecond for this JVM instance (unless there
     * are > Short.MAX_VALUE instances created in a millisecond)
     */
    protected static short getCount() {
        // The counter wraps back to 0 once it reaches Short.MAX_VALUE, in one atomic step.
        return (short)COUNTER.getAndUpdate(c -> c + 1 >= Short.MAX_VALUE ? 0 : c + 1);
    }


    protected static short getTimeInShort() {
        // Takes bits 32 and up of the millisecond clock, cut to 16 bits by the cast.
        return (short) (System.currentTimeMillis() >>> 32);
    }
    
    protected static int getTimeInInt(){
    	return (int)System.currentTimeMillis();
    }
    
    /**
     * Left-pads with zeros to 8 hex digits: 255 gives "000000ff". A negative int already has 8
     * digits from toHexString.
     */
    protected static String format(int intval) {
        String formatted = Integer.toHexString(intval);
        StringBuilder buf = new StringBuilder("00000000");
        buf.replace(8 - formatted.length(), 8, formatted);
        return buf.toString();
    }

    protected static String format(short shortval) {
    	// The mask stops sign extension, so -1 gives "ffff" rather than "ffffffff".
    	String formatted = Integer.toHexString(shortval & 0xFFFF);
    	StringBuilder buf = new StringBuilder("0000");
    	buf.replace(4 - formatted.length(), 4, formatted);
        return buf.toString();
    }

    public static String generate() {
    	// The counter is read before any time value, and generate never calls getCount again.
    	final short count = getCount();
    	StringBuilder strBld = new StringBuilder(36);
    	strBld.append(_gameServerId)
    	.append(sep);
    	strBld.append(format(JVM))
    	.append(sep);
    	strBld.append(format(getTimeInShort()))
    	.append(sep);
    	strBld.append(format(getTimeInInt()))
    	.append(sep);
    	strBld.append(format(count))
    	.toString();
    	return strBld.toString();
    }
}
