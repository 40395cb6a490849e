// Stand-in for the RTC engine's mix layout (com.taobao.artc.api.ArtcVideoLayout): the canvas of a mixed
// stream and one rect per user's video on it, as the callers fill it in.
package com.taobao.artc.api;

import java.util.ArrayList;

public class ArtcVideoLayout {
    public int sub_width;
    public int sub_height;
    public int bg_color;
    public int bg_width;
    public int bg_height;
    public int gravity;
    public ArrayList<ArtcVideoRect> desc;
    // the canvas background: 0 a colour, 1 the image at background_imge_url
    public int bg_type;
    public String background_imge_url;
    // the caller's own data sent along with the layout (a JSON string)
    public String extension;

    public class ArtcVideoRect {
        public int x;
        public int y;
        public int z;
        public int width;
        public int height;
        public String userId;

        public ArtcVideoRect(int x, int y, int z, int width, int height, String userId) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.width = width;
            this.height = height;
            this.userId = userId;
        }

        public String groupId;

        public ArtcVideoRect(int x, int y, int z, int width, int height, String userId, String groupId) {
            this(x, y, z, width, height, userId);
            this.groupId = groupId;
        }
    }
}
