package com.alibaba.ariver.tracedebug;

/*******************************************************************************
 *
 * Generated automatically. DO NOT EDIT.
 *
 *******************************************************************************/
public final class R {
  private R() {};
  public static final class string {
    private string() {};
    public static final int api_error_no_storage_permission = 0x7f0f0150;
    public static final int app_name = 0x7f0f0151;
    public static final int ariver_engine_api_authorization_error = 0x7f0f0159;
    public static final int ariver_engine_api_forbidden_error = 0x7f0f015a;
    public static final int ariver_engine_api_unauthorized_user_info = 0x7f0f015b;
    public static final int ariver_engine_api_user_not_grant = 0x7f0f015c;
    public static final int ariver_websocket_already_connected = 0x7f0f0170;
    public static final int ariver_websocket_cannot_send_until_connection_is_open = 0x7f0f0171;
    public static final int ariver_websocket_connection_timeout = 0x7f0f0172;
    public static final int ariver_websocket_error_writing_to_stream = 0x7f0f0173;
    public static final int ariver_websocket_invalid_sec_ws_accept_resp = 0x7f0f0174;
    public static final int ariver_websocket_not_wss = 0x7f0f0175;
    public static final int ariver_websocket_placeholder = 0x7f0f0176;
    public static final int ariver_websocket_server_spec_sec_ws_proto_not_req = 0x7f0f0177;
    public static final int ariver_websocket_ssl_handshake_error = 0x7f0f0178;
    public static final int ariver_websocket_unable_alloc_mem_to_read = 0x7f0f0179;
    public static final int ariver_websocket_unknow_error = 0x7f0f017a;
    public static final int ariver_websocket_url_empty = 0x7f0f017b;
    public static final int ariver_websocket_url_invalid = 0x7f0f017c;
    public static final int tiny_apologize_for_the_delay = 0x7f0f0771;
    public static final int tiny_being_init_authorization_panel = 0x7f0f0772;
    public static final int tiny_request_bluetooth_permission = 0x7f0f077d;
    public static final int tiny_request_camera_permission = 0x7f0f077e;
    public static final int tiny_request_contact_permission = 0x7f0f077f;
    public static final int tiny_request_location_permission = 0x7f0f0780;
    public static final int tiny_request_photo_permission = 0x7f0f0781;
    public static final int tiny_request_record_permission = 0x7f0f0782;
    public static final int tiny_server_busy_error = 0x7f0f0783;
    public static final int tiny_trace_debug_connect_interrupt = 0x7f0f0784;
    public static final int tiny_trace_debug_connected = 0x7f0f0785;
    public static final int tiny_trace_debug_connecting = 0x7f0f0786;
    public static final int tiny_trace_debug_disconnected = 0x7f0f0787;
    public static final int tiny_trace_debug_exit = 0x7f0f0788;
    public static final int tiny_trace_debug_network_connect_interrupt = 0x7f0f0789;
    public static final int tiny_trace_debug_network_connected = 0x7f0f078a;
    public static final int tiny_trace_debug_network_disconnected = 0x7f0f078b;
    public static final int tiny_user_cancel_authorization = 0x7f0f078c;
  }
  public static final class raw {
    private raw() {};
    public static final int dom_size = 0x7f0e0003;
    public static final int dom_structure = 0x7f0e0004;
    public static final int single_image = 0x7f0e000f;
    public static final int images = 0x7f0e0006;
  }
  public static final class layout {
    private layout() {};
    public static final int trace_debug_modal = 0x7f0b056e;
  }
  public static final class id {
    private id() {};
    public static final int remote_debug_text = 0x7f090d70;
    public static final int remote_debug_exit = 0x7f090d6f;
  }
  public static final class drawable {
    private drawable() {};
    public static final int trace_debug_exit_btn_bg = 0x7f080ab8;
  }
  public static final class dimen {
    private dimen() {};
    public static final int ariver_title_height = 0x7f0700cb;
  }
  public static final class color {
    private color() {};
    public static final int trace_debug_state_exit_button_color = 0x7f0603d6;
    public static final int console_container_background = 0x7f060150;
    public static final int console_toggle_button_background = 0x7f060151;
    public static final int default_trace_debug_modal_bg_color = 0x7f06016b;
  }
  public static final class anim {
    private anim() {};
    public static final int ariver_fragment_translate_in_right_default = 0x7f01001d;
    public static final int ariver_fragment_translate_out_left_default = 0x7f01001f;
    public static final int ariver_fragment_translate_in_left_default = 0x7f01001b;
    public static final int ariver_fragment_translate_out_right_default = 0x7f010021;
  }
}
