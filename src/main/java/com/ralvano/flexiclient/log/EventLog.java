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
        "Applications Object Library, Core Java Roll Up Patch J";


    /**
     * Logged entries, each stored as "tag#string".
     */
    private static Vector entries = new Vector( 500, 100 );


    /**
     * Adds a string to the log.
     *
     * @param text The string to add to the log.
     * @param tag The tag stored in front of the string.
     *
     * @return A boolean indicating whether the string was added to the log;
     *         false when the string is null.
     */
    public static final boolean add( final String text, String tag )
    {
        if ( text != null )
        {
            // A null tag is not rejected; concatenation stores it as "null#" plus the string.
            // Entries are only ever appended, never removed, so the vector keeps every string
            // added.
            EventLog.entries.addElement( tag + "#" + text );

            return true;
        }
        else
        {
            return false;
        }
    }
}
