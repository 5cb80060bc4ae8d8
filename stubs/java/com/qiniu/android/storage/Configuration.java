// Part of the replacement for the Qiniu upload SDK (com.qiniu.android), whose served build dials fixed
// public addresses of Qiniu's cloud: the zone to upload to. Records are not kept (see Recorder).
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    final Zone zone;

    private Configuration(Builder builder) {
        zone = builder.zone;
    }

    public static class Builder {

        private Zone zone;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder recorder(Recorder recorder, KeyGenerator keyGen) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
