package com.ralvano.flexiclient.log;

import java.util.Vector;

/**
 * A static log of tagged event strings.
 *
 */
public class EventLog
{
    /**
     * Version tag of this log.
     */
    public static final String versionTag =
        new String( "Applications Object Library, Core Java Roll Up Patch J" );


    /**
     * Logged entries, each stored as "tag#string".
     */
    private static Vector entries = new Vector( 500, 100 );


    /**
     * Adds a string to the log.
     *
     * @param s The string to add to the log.
     * @param s_Tag The tag stored in front of the string.
     *
     * @return A boolean indicating whether the string was added to the log;
     *         false when the string is null.
     */
    public static final boolean add( final String s, String s_Tag )
    {
        if ( s != null )
        {
            // A null tag is not rejected; concatenation stores it as "null#" plus the string.
            // Entries are only ever appended, never removed, so the vector keeps every string
            // added.
            EventLog.entries.addElement( s_Tag + "#" + s );

            return true;
        }
        else
        {
            return false;
        }
    }
}
