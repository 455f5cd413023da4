/*
 * Turns each step reported through o.a, a distance and a direction, into a new indoor position
 * stored in its owner g. While the owner's r flag is set, it also delivers that position as a
 * dead-reckoning fix. The owner's M and L act as the last latitude and longitude and move with
 * every accepted step.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.util.Date;

class IndoorListener implements o.a {
    final g owner;

    IndoorListener(g owner) {
        this.owner = owner;
    }

    @Override
    public void a(double distance, double direction) {
        // Locks the listener itself, so overlapping step callbacks update the owner's fields one
        // at a time.
        synchronized (this) {
            this.owner.a_3 = true;
            this.owner.b_3 = true;
            double[] position = null;
            this.owner.N = 0.4D;
            // The flags and N above are set even when this returns; with both L and M at or below
            // 0.1 there is no reference coordinate, so the step is ignored.
            if ((this.owner.L <= 0.1D) && (this.owner.M <= 0.1D))
                return;
            boolean matched = false;
            // Prefer a position matched against the indoor map, otherwise estimate it from the last fix
            if ((this.owner.af) && (this.owner.ag) && ((position = com.baidu.location.indoor.mapversion.a.a.a(this.owner.z, distance, direction)) != null)) {
                matched = true;
            }
            if ((!this.owner.af) || (!this.owner.ag) || (!matched)) {
                position = this.owner.a(this.owner.M, this.owner.L, distance, direction);
            }
            this.owner.ah.add(Float.valueOf((float) direction));
            this.owner.O = direction;
            try {
                // The reference for the range check is the owner's ad location when set, otherwise
                // the last stored coordinate.
                double refLatitude = this.owner.M;
                double refLongitude = this.owner.L;
                if (this.owner.ad != null) {
                    refLatitude = this.owner.ad.getLatitude();
                    refLongitude = this.owner.ad.getLongitude();
                }
                // Rejects a coordinate below 1.0, or an n.a value against the reference above
                // 10000. Any exception here, including from an absent position, also ends the call
                // with no output.
                if ((position[0] < 1.0D) || (position[1] < 1.0D) || (n.a(position[0], position[1], refLatitude, refLongitude) > 10000.0D)
                        )
                    return;
                BDLocation location = new BDLocation();
                location.setLocType(161);
                location.setLatitude(position[0]);
                location.setLongitude(position[1]);
                location.setRadius(15.0F);
                if (this.owner.Y)
                    location.setRadius(8.0F);
                location.setDirection((float) direction);
                Date date = new Date();
                location.setTime(this.owner.d_4.format(date));
                this.owner.M = position[0];
                this.owner.L = position[1];
                if (this.owner.z != null)
                    location.setFloor(this.owner.z);
                if (this.owner.A != null)
                    location.setBuildingID(this.owner.A);
                if (this.owner.C != null)
                    location.setBuildingName(this.owner.C);
                location.setParkAvailable(this.owner.F);
                // An explicit E wins; otherwise "ble" when Y is set (which also narrowed the
                // radius to 8), else "wf".
                location.setNetworkLocationType(this.owner.E != null ? this.owner.E : this.owner.Y ? "ble" : "wf");
                if (this.owner.r) {
                    location.setIndoorLocMode(true);
                    this.owner.w++;
                    // R is cleared once it passes 50 entries, so it never holds more than 51.
                    if (this.owner.R.size() > 50)
                        this.owner.R.clear();
                    this.owner.R.add(this.owner.new g_2(this.owner.m.d(), distance, direction));
                    // Delivery stops once w reaches 60, and otherwise happens only when m.d() is a
                    // multiple of 3: 6 passes while 7 returns.
                    if ((this.owner.w >= 60) || (this.owner.m.d() % 3 != 0))
                        return;
                    this.owner.x++;
                    location.setNetworkLocationType("dr");
                    BDLocation drLocation = new BDLocation(location);
                    drLocation.setNetworkLocationType("dr2");
                    // An active Z takes the copy once U exceeds 2; otherwise it goes to the owner
                    // with code 29, or with 21 when Z is absent or inactive.
                    if ((this.owner.Z != null) && (this.owner.Z.c())) {
                        if (this.owner.U > 2L) {
                            this.owner.Z.a(drLocation);
                            return;
                        }
                        this.owner.a(drLocation, 29);
                        return;
                    }
                    this.owner.a(drLocation, 21);
                    return;
                }
            } catch (Exception e) {
                return;
            }
        }
    }
}
