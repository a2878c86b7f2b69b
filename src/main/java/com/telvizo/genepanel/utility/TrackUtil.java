/*
 * Lists the display names of tracks whose genome build exactly equals the requested build, read
 * from all Track entities through the shared factory's TrackDao. The combo-box variant puts a
 * "<NA>" entry first.
 */
package com.telvizo.genepanel.utility;

import com.telvizo.genepanel.bean.utils.MostUsedBeans;
import com.telvizo.genepanel.entities.Track;
import com.telvizo.genepanel.entities.factory.IGPRFactory;

import java.util.ArrayList;
import java.util.List;

public class TrackUtil {
    static IGPRFactory instance = MostUsedBeans.getIgprFactoryInstance();

    public static List<String> getTracks(String genomeBuild) {
        List<String> tracks = getTrackListForComboBox(genomeBuild);
        // List.remove(Object) drops only the first "<NA>", which is the placeholder at index 0, so
        // a track whose display name is itself "<NA>" stays in the list.
        tracks.remove("<NA>");
        return tracks;
    }

    @SuppressWarnings("unchecked")
    public static List<String> getTrackListForComboBox(String genomeBuild) {
        List<String> availableTracks = new ArrayList<String>();
        availableTracks.add("<NA>");
        List<Track> tracks = (List<Track>) instance.getGPREntityDao("TrackDao").getAllEntities();
        for (Track track : tracks) {
            if (track.getGenomeBuild().equals(genomeBuild)) {
                availableTracks.add(track.getDisplayName());
            }
        }
        return availableTracks;
    }
}
