/*
 * Holds a named server address. show_name returns "ip:port" when the port is positive, and just
 * the ip when the port is null or not positive.
 */
package com.tz.model;

public class TZServerModel {
    public String name;
    public String server_ip;
    public Integer server_port;
    public TZServerModel(){
    }
    public TZServerModel(String name, String server_ip, int server_port){
        this.name = name;
        this.server_ip = server_ip;
        this.server_port = server_port;
    }

    public String show_name(){
        if(server_port != null && server_port > 0)
            return server_ip + ":" + server_port;
        return server_ip;
    }
}
