package tz;

/**
 * Receives each layer's draw pass. The layer's canvas exists only during this call.
 */
public interface TZLayerCallback {
    /**
     *绘制事件
     * @param id 标识id
     */
    void OnDrawInContext(int id);
}
