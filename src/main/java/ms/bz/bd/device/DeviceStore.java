package ms.bz.bd.device;

/**
 * Where the install keeps its device values; registered in ServiceRegistry under this type.
 */
public interface DeviceStore {
}
