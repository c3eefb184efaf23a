/*
 * Maps each tile request to a file path and returns that file's bytes as a 256-pixel tile; it only
 * reads the folder and never writes to it.
 */
package com.ralvano.flexiclient.indoormap;

import android.content.Context;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves the map the floor-plan tiles FloorPlanDownloader unpacked, as
 * {@code tiles/<zoom>/z<zoom>x<x>y<y>.png} in the floor's folder. Positions without a file get
 * NO_TILE, so the map shows nothing there.
 */
public class FloorTileProvider implements TileProvider {

    private static final int TILE_SIZE = 256;

    private final File tilesFolder;

    public FloorTileProvider(Context context, String buid, String floorNumber) {
        tilesFolder = new File(FloorPlanDownloader.floorFolder(context, buid, floorNumber), "tiles");
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // For x 3, y 5, zoom 19 the file is tiles/19/z19x3y5.png inside the floor folder.
        File file = new File(new File(tilesFolder, String.valueOf(zoom)), "z" + zoom + "x" + x + "y" + y + ".png");
        if (!file.isFile()) {
            return NO_TILE;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole file is read into memory and declared 256 by 256, whatever its real image
            // size.
            return new Tile(TILE_SIZE, TILE_SIZE, out.toByteArray());
        } catch (IOException e) {
            // A read error is treated like a missing file, so the map leaves that square empty
            // instead of failing.
            return NO_TILE;
        }
    }
}
