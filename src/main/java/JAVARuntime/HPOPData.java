package JAVARuntime;

import com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;

import java.util.ArrayList;

/**
 * Wraps the engine file of an HPOP: the list of instances (HPO) it draws.
 */
public class HPOPData {

    public HPOPFile hpopFile;

    public HPOPData(HPOPFile hpopFile) {
        this.hpopFile = hpopFile;
    }

    public HPOPData() {
        hpopFile = new HPOPFile();
    }

    /**
     * A new list of wrappers; adding to it changes nothing, use addHPO.
     */
    public ArrayList<HPO> getHPOList() {
        ArrayList<HPO> list = new ArrayList<>();
        for (com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO hpo : hpopFile.getHpos()) {
            list.add(hpo.toJAVARuntime());
        }
        return list;
    }

    public int getHPOCount() {
        return hpopFile.getHpos().size();
    }

    public HPO getHPO(int index) {
        return hpopFile.getHpos().get(index).toJAVARuntime();
    }

    public void addHPO(HPO hpo) {
        hpopFile.getHpos().add(hpo.hpo);
    }

    public void removeHPO(HPO hpo) {
        hpopFile.getHpos().remove(hpo.hpo);
    }
}
