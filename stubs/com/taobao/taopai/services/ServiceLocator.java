// Stand-in for the taopai SDK's service registry com.taobao.taopai.services.ServiceLocator (outside
// code): the services the host hands in (user identifier, page router, image loader); none is set unless the host sets it.
package com.taobao.taopai.services;

public class ServiceLocator {
    public static Identifier identifier;
    public static RouteBuilder routeBuilder;
    public static ImageLoader2 imageLoader;
}
