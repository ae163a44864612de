/*
 * Reads an acceleration sensor through the javax.microedition.sensor API and keeps the latest
 * value of each axis as a percentage of that axis's range. The constructor takes the first sensor
 * found, learns its three channel names, opens a connection and registers itself as listener;
 * dataReceived then updates the axis fields, which the getters return. The static errorState
 * records how setup ended: 1 with no sensor list, 2 with an empty one, 3 when opening or
 * registering failed, 4 when the first entry is null, and 5 on success.
 */
import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class GSensor implements DataListener {

    private SensorInfo sInfo = null;
    private SensorConnection con = null;
    private boolean isArcade = true;

    private String _X = "X";
    private String _Y = "Y";
    private String _Z = "Z";
    private final int _DEFCNT = 2;
    private int aX = 0;
    private int aY = 0;
    private int aZ = 0;
    /**
     * Static, so it reports on the most recently constructed instance.
     */
    public static int errorState = 0;

    public GSensor() {
        SensorInfo[] sinfo = SensorManager.findSensors("acceleration", SensorInfo.CONTEXT_TYPE_USER);

        if (sinfo == null) {
            errorState = 1;
            return;
        } else if (sinfo.length <= 0) {
            errorState = 2;
            return;
        } else {
            sInfo = sinfo[0];
        }

        if (sInfo != null) {
            ChannelInfo[] chan = sInfo.getChannelInfos();
            // Channels 0 to 2 are taken as X, Y and Z; their names replace the defaults and are
            // what dataReceived matches.
            _X = chan[0].getName();
            _Y = chan[1].getName();
            _Z = chan[2].getName();
            try {
                con = (SensorConnection) Connector.open(sInfo.getUrl());
                con.getData(1);
                Thread.sleep(50);
                // A buffer size of 1 delivers one value per channel in each callback.
                con.setDataListener(this, 1);
                errorState = 5;
            } catch (Exception e) {
                errorState = 3;
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (Exception e2) {
                }
            }
        } else {
            errorState = 4;
        }
    }

    public void dataReceived(SensorConnection sensor, Data[] data, boolean error) {
        for (int i = 0; i < data.length; i++) {
            String channelName = data[i].getChannelInfo().getName();
            double dRange = data[i].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
            if (channelName.equals(_X)) {
                // Scales the first value against the largest value of the channel's first
                // measurement range and truncates; a reading of 512 with range 1024 gives 50.
                aX = (int) (data[i].getIntValues()[0] * 100.0 / dRange);
            } else if (channelName.equals(_Y)) {
                aY = (int) (data[i].getIntValues()[0] * 100.0 / dRange);
            } else if (channelName.equals(_Z)) {
                aZ = (int) (data[i].getIntValues()[0] * 100.0 / dRange);
            }
        }
    }

    public final int getX() {
        return aX;
    }

    public final int getY() {
        return aY;
    }

    public final int getZ() {
        return aZ;
    }
}
