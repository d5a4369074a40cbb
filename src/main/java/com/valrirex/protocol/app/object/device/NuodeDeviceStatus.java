/*
 * Holds a status snapshot: a date string plus a list of NuodeHangingDevice records, each with five
 * public string fields. Both classes expose their fields directly. Their toString methods render
 * the nesting as one line of text.
 */
package com.valrirex.protocol.app.object.device;

import java.util.ArrayList;
import java.util.List;

public class NuodeDeviceStatus {
    public String date;
    /**
     * Starts as an empty ArrayList so the no-argument constructor gives a usable list; the
     * two-argument constructor replaces it with the caller's list as given, which may be null.
     */
    public List<NuodeHangingDevice> list = new ArrayList<>();

    public NuodeDeviceStatus() {}

    public NuodeDeviceStatus(String date, List<NuodeHangingDevice> list) {
        this.date = date;
        this.list = list;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("date:").append(this.date);
        // The list prints through its own toString; an ArrayList shows each element in brackets
        // using NuodeHangingDevice.toString, e.g. date:d, list:[(name:a, ...)].
        sb.append(", list:").append(this.list);
        return sb.toString();
    }

    public static class NuodeHangingDevice {
        public String name;
        public String status;
        public String productCode;
        public String group;
        public String groupName;

        public NuodeHangingDevice() {}

        /**
         * The parameter order differs from the field order: status comes fifth, after groupName,
         * so positional callers must pass it last.
         */
        public NuodeHangingDevice(String name, String productCode, String group,
                                  String groupName, String status) {
            this.name = name;
            this.productCode = productCode;
            this.group = group;
            this.groupName = groupName;
            this.status = status;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            sb.append("name:").append(this.name);
            sb.append(", productCode:").append(this.productCode);
            sb.append(", group:").append(this.group);
            sb.append(", groupName:").append(this.groupName);
            sb.append(", status:").append(this.status);
            sb.append(")");
            return sb.toString();
        }
    }
}
