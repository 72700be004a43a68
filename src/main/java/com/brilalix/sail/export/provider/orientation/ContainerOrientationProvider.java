package com.brilalix.sail.export.provider.orientation;

/**
 * The orientation the app wants for container pages; portrait unless the app says otherwise.
 */
public interface ContainerOrientationProvider {
    default OrientationEnum orientation() {
        return OrientationEnum.PORTRAIT;
    }
}
