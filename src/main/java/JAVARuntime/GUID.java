/*
 * Holds an engine GameObject GUID and exposes its two identifiers: a duplicable id that scripts
 * can set, and a single unique id that is only read. The no-argument constructor creates a fresh
 * engine GUID.
 */
package JAVARuntime;

public class GUID {
    public com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GUID guid;

    public GUID(com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GUID guid){
        this.guid = guid;
    }
    public GUID(){
        guid = new com.valrerix.liteengine.Engines.Engine.VOS.ObjectOriented.GameObject.GUID();
    }
    public void setDuplicableGUID(String guid){
        this.guid.setDUPLICABLE_GUID(guid);
    }
    public String getDuplicableGUID(){
        return guid.getDUPLICABLE_GUID();
    }
    public String getUniqueGUID(){
        return guid.getSINGLE_GUID();
    }

}
